package com.jalrefen.bombercaffe.listners;

import com.jalrefen.bombercaffe.model.StoreListModel;

import java.util.List;

/**
 * Receives the manager's stores once they are loaded.
 */
public interface GetManagerStoreResponseListener {
    void onResponse(List<StoreListModel> data);
}
