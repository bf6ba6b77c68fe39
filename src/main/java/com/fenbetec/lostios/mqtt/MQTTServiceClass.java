package com.fenbetec.lostios.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;

import java.util.UUID;

/**
 * Keeps the MQTT connection that RideStart subscribes through. The manager and its latest status
 * are static so that screens can read them while the service runs.
 */
public class MQTTServiceClass extends Service {

    public static AWSIotMqttManager mqttManager;
    public static volatile AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus mqttClientStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        // A new client id each run, so two installs never share a connection.
        String clientId = "lostios-" + UUID.randomUUID();
        mqttManager = new AWSIotMqttManager(clientId, System.getProperty("lostios.mqtt", "ssl://iot.rides.example:8883"));
        mqttManager.connect(new AWSIotMqttClientStatusCallback() {
            @Override
            public void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable) {
                Log.d("MQTTServiceClass", "MQTT status: " + status);
                mqttClientStatus = status;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
