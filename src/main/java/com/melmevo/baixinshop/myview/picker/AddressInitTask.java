package com.melmevo.baixinshop.myview.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * Address picker. Reads the regions file from assets in the background, then lets the user pick
 * province, city and county in three dialogs; each dialog starts at the name passed to execute
 * (province, city, county). The picked names go to the listener.
 */
public class AddressInitTask extends AsyncTask<String, Void, JSONObject> {

    // {province: {city: [county, ...]}}
    private static final String REGIONS = "regions.json";
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};

    private Activity activity;
    private String[] start;
    private String[] chosen = new String[3];
    private OnAddressListener onAddressListener;

    public interface OnAddressListener {
        void onAdressListener(String province, String city, String county);
    }

    public AddressInitTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * May be called after execute: the listener is read only when the county is picked.
     */
    public void setOnAddressListener(OnAddressListener onAddressListener) {
        this.onAddressListener = onAddressListener;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        start = params;
        try {
            Scanner scanner = new Scanner(activity.getAssets().open(REGIONS), "UTF-8");
            String text = scanner.useDelimiter("\\A").next();
            scanner.close();
            return new JSONObject(text);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPostExecute(JSONObject regions) {
        pick(0, regions);
    }

    /**
     * Shows the names of one level (0 province, 1 city, 2 county); node is the JSONObject of that
     * level, or the JSONArray of counties. A tap goes down to the next level.
     */
    private void pick(final int level, final Object node) {
        final List<String> names = new ArrayList<String>();
        if (level < 2) {
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                names.add(keys.next());
            }
        } else {
            JSONArray counties = (JSONArray) node;
            for (int i = 0; i < counties.length(); i++) {
                names.add(counties.optString(i));
            }
        }
        String[] items = names.toArray(new String[names.size()]);
        int checked = names.indexOf(start[level]);
        new AlertDialog.Builder(activity)
                .setTitle(TITLES[level])
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        chosen[level] = names.get(which);
                        if (level < 2) {
                            pick(level + 1, ((JSONObject) node).opt(chosen[level]));
                        } else {
                            onAddressListener.onAdressListener(chosen[0], chosen[1], chosen[2]);
                        }
                    }
                })
                .show();
    }
}
