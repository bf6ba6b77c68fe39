// Stands in for the AWS IoT SDK's AWSIotMqttClientStatusCallback (called on the MQTT client's thread).
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttClientStatusCallback {
    enum AWSIotMqttClientStatus { Connecting, Connected, ConnectionLost, Reconnecting }

    void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable);
}
