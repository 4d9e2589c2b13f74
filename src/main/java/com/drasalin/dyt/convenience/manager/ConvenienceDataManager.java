package com.drasalin.dyt.convenience.manager;

import com.drasalin.dyt.convenience.domain.ConvenienceModel;
import com.drasalin.dyt.convenience.event.ConvenienceListEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The convenience services: sections of icons, each leading to a page or a scheme link.
 */
public class ConvenienceDataManager {

    private static ConvenienceDataManager instance;

    public static synchronized ConvenienceDataManager getInstance() {
        if (instance == null)
            instance = new ConvenienceDataManager();
        return instance;
    }

    /** Loads the sections; with useCache the last ones kept are shown first (fromCache). */
    public void loadData(boolean useCache) {
        ServerReply.request(useCache ? "convenience" : null,
                () -> HttpHelper.get("http://api-main.example/data/service.php", null), reply -> {
                    ConvenienceListEvent event = new ConvenienceListEvent();
                    if (reply.isSuccess())
                        event.data = reply.body(new TypeToken<ArrayList<ConvenienceModel.ListBean>>() {
                        }.getType());
                    event.code = reply.code;
                    event.message = reply.message;
                    event.fromCache = reply.fromCache;
                    return event;
                });
    }
}
