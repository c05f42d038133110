/*
 * Callbacks from a DataLoader: onStart before the request, then either onSuccess or onFailure
 * depending on Response.isSuccess.
 */
package com.altevel.common_plugin.polsatsport.network.dataloader;

public interface DataLoaderListener {
   void onStart(DataLoader loader);

   void onFailure(DataLoader loader, Response response);

   void onSuccess(DataLoader loader, Response response);
}
