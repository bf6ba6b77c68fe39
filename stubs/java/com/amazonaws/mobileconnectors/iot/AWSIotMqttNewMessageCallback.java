// Stands in for the AWS IoT SDK's AWSIotMqttNewMessageCallback (called on the MQTT client's thread).
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttNewMessageCallback {
    void onMessageArrived(String topic, byte[] data);
}
