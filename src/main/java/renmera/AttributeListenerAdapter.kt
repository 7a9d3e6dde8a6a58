/*
 * Forwards CloudConfig data updates to an SdkFacade attribute listener, passing the key and
 * attribute map unchanged.
 */
package renmera

class AttributeListenerAdapter(private val listener: SdkFacade.CloudAttributeListener) : CloudConfig.DataListener {
    override fun onDataReceived(
        key: String,
        attributes: MutableMap<String, String?>
    ) {
        listener.onCloudAttributeUpdated(key, attributes)
    }

}
