// Stands in for the AWS IoT SDK's AWSIotMqttQos (ordinal = MQTT QoS level).
package com.amazonaws.mobileconnectors.iot;

public enum AWSIotMqttQos {
    QOS0, QOS1
}
