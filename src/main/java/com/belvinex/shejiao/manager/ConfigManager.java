/*
 * Lazily parses the bundled JSON config with Gson on the first getConfig call and caches the
 * result. If reading or parsing fails, the error is printed and null is returned; because the
 * field stays null, the next call tries again.
 */
package com.belvinex.shejiao.manager;

import com.belvinex.shejiao.R;
import com.belvinex.shejiao.model.ConfigModel;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The app's settings, read once from res/raw/app_config.json.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private ConfigModel config;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public ConfigModel getConfig() {
        if (config == null) {
            // Needs AppContextManager.init to have run first, or the null context throws and null
            // is returned.
            try (Reader reader = new InputStreamReader(AppContextManager.getInstance().getContext()
                    .getResources().openRawResource(R.raw.app_config), "UTF-8")) {
                config = new Gson().fromJson(reader, ConfigModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }
}
