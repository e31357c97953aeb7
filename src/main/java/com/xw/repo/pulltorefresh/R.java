package com.xw.repo.pulltorefresh;

/**
 * Wrapper class holding resources.
 */
public final class R {

	public static final class layout {

		public static final int layout_xw_ptr_load_foot = 0x7f040066;
		public static final int layout_xw_ptr_refresh_head = 0x7f040067;
	}

	public static final class mipmap {

		public static final int icon_xw_ptr_arrow = 0x7f030012;
		public static final int icon_xw_ptr_load_failed = 0x7f030013;
		public static final int icon_xw_ptr_load_succeeded = 0x7f030014;
		public static final int icon_xw_ptr_loading = 0x7f030015;
		public static final int icon_xw_ptr_refresh_failed = 0x7f030016;
		public static final int icon_xw_ptr_refresh_succeeded = 0x7f030017;
	}

	public static final class anim {

		public static final int anim_xw_ptr_refresh_loading = 0x7f05000a;
	}

	public static final class id {

		public static final int foot_xw_ptr_arrow_img = 0x7f0c01ca;
		public static final int foot_xw_ptr_hint_text = 0x7f0c01cc;
		public static final int foot_xw_ptr_progress_bar = 0x7f0c01cb;
		public static final int head_layout = 0x7f0c01cd;
		public static final int head_xw_ptr_arrow_img = 0x7f0c01ce;
		public static final int head_xw_ptr_hint_text = 0x7f0c01d0;
		public static final int head_xw_ptr_progress_bar = 0x7f0c01cf;
	}

	public static final class color {

		public static final int refresh_text_color_gray = 0x7f0b0046;
	}

	public static final class string {

		public static final int app_name = 0x7f070079;

		public static final int xw_ptr_load_failed = 0x7f070081;
		public static final int xw_ptr_load_succeeded = 0x7f070082;
		public static final int xw_ptr_loading = 0x7f070083;
		public static final int xw_ptr_pull_to_refresh = 0x7f070084;
		public static final int xw_ptr_pull_up_to_load = 0x7f070085;
		public static final int xw_ptr_refresh_failed = 0x7f070086;
		public static final int xw_ptr_refresh_succeeded = 0x7f070087;
		public static final int xw_ptr_refreshing = 0x7f070088;
		public static final int xw_ptr_release_to_load = 0x7f070089;
		public static final int xw_ptr_release_to_refresh = 0x7f07008a;
	}
}
