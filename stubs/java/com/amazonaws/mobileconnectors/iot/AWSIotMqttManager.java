// Stands in for the AWS IoT SDK's AWSIotMqttManager: hands on to Paho MQTT against the broker URI given as endpoint.
package com.amazonaws.mobileconnectors.iot;

import android.util.Log;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps one Paho asynchronous client with in-memory persistence. Topics and their callbacks are
 * kept in maps, each connection subscribes them again, and an arriving message goes to every
 * callback whose topic filter matches.
 */
public class AWSIotMqttManager {
    private final MqttAsyncClient client;
    private final Map<String, AWSIotMqttQos> topics = new ConcurrentHashMap<>();
    private final Map<String, AWSIotMqttNewMessageCallback> callbacks = new ConcurrentHashMap<>();

    public AWSIotMqttManager(String clientId, String endpoint) {
        try {
            client = new MqttAsyncClient(endpoint, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Connected is reported on every (re)connection; a lost connection is reported as Reconnecting,
     * since Paho then reconnects by itself; a first connection that fails is reported as ConnectionLost.
     */
    public void connect(final AWSIotMqttClientStatusCallback statusCallback) {
        if (client.isConnected()) {
            statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connected, null);
            return;
        }
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // The session is clean, so every subscription is made again.
                for (Map.Entry<String, AWSIotMqttQos> topic : topics.entrySet()) {
                    subscribe(topic.getKey(), topic.getValue());
                }
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connected, null);
            }

            @Override
            public void connectionLost(Throwable cause) {
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.Reconnecting, cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                for (Map.Entry<String, AWSIotMqttNewMessageCallback> entry : callbacks.entrySet()) {
                    if (MqttTopic.isMatched(entry.getKey(), topic)) {
                        entry.getValue().onMessageArrived(topic, message.getPayload());
                    }
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connecting, null);
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    // connectComplete reports it.
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    statusCallback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, exception);
                }
            });
        } catch (MqttException e) {
            statusCallback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, e);
        }
    }

    /** Kept for the session: a topic that can't be subscribed now is subscribed on the next connection. */
    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        topics.put(topic, qos);
        callbacks.put(topic, callback);
        subscribe(topic, qos);
    }

    private void subscribe(String topic, AWSIotMqttQos qos) {
        try {
            client.subscribe(topic, qos.ordinal());
        } catch (MqttException e) {
            Log.e("AWSIotMqttManager", "subscribe " + topic + " failed", e);
        }
    }
}
