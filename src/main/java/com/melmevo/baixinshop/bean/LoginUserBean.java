/*
 * Wraps one user record under data; every field of the record comes back as a string with no
 * parsing or defaults, so amounts, credits and scores must be converted by the caller, and a
 * missing value stays null. Because login and the user info endpoint share this type, a field
 * added or renamed here changes how both replies are read.
 */
package com.melmevo.baixinshop.bean;

/**
 * The user record, as returned by login and by the user info endpoint. All values are text.
 */
public class LoginUserBean {

    /**
     * Stays null unless the reply fills it, so callers of getData() must check for null before
     * reading the record.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String mobile;
        private String avatar;
        /**
         * Money-like values such as amount stay text, so any formatting the reply uses is kept as
         * given.
         */
        private String amount;
        private String credit;
        private String credit_used;
        private String group_id;
        private String user_name;
        private String recommend_name;
        private String recommend_mobile;
        private String true_name;
        private String consume_credit;
        private String cash_credit;
        private String baixin_score;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Path relative to BaseUrl.BASE_URL.
         */
        public String getAvatar() {
            return avatar;
        }

        public String getAmount() {
            return amount;
        }

        public String getCredit() {
            return credit;
        }

        public String getCredit_used() {
            return credit_used;
        }

        /**
         * VIP level, "102" to "108".
         */
        public String getGroup_id() {
            return group_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getRecommend_name() {
            return recommend_name;
        }

        public String getRecommend_mobile() {
            return recommend_mobile;
        }

        public String getTrue_name() {
            return true_name;
        }

        public String getConsume_credit() {
            return consume_credit;
        }

        public String getCash_credit() {
            return cash_credit;
        }

        public String getBaixin_score() {
            return baixin_score;
        }
    }
}
