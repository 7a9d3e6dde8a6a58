/*
 * Passes CloudConfig file-update callbacks straight through to an SdkFacade file listener.
 */
package renmera

class FileUpdateListenerAdapter(private val listener: SdkFacade.CloudFileListener) :
    CloudConfig.OnFileUpdatedListener {
    override fun onCloudFileUpdated(s: String) {
        listener.onCloudFileUpdated(s)
    }
}
