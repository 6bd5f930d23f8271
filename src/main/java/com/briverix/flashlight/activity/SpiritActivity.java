/*
 * Runs a full-screen spirit level: each orientation-sensor event turns the device's pitch and roll
 * into a bubble position inside the level image and asks the SpiritView to redraw. The view's
 * bubble coordinate fields are the only state this activity writes. onCreate obtains the
 * SensorManager, onResume registers this activity as the listener, and onPause and onStop
 * unregister it.
 */
package com.briverix.flashlight.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.briverix.flashlight.R;
import com.briverix.flashlight.view.SpiritView;

public class SpiritActivity extends AppCompatActivity implements SensorEventListener {
    private SpiritView spiritView;
    /**
     * Tilt in degrees that pushes the bubble fully to an edge; anything steeper clamps there.
     */
    private int maxTilt = 30;

    //注意：此处Sensor和SensorManager是android.hardware包下的
    SensorManager sensorManager;
    /**
     * Sets sensorManager here, which onResume needs before it can register.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spirit);
        spiritView= findViewById(R.id.show);
        //获得感应器的管理器
        sensorManager= (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        //获得x,y,z的变化值
        float[] values=event.values;
        //判断是哪一个感应器的变化引发了此方法的执行
        if (event.sensor.getType()== Sensor.TYPE_ORIENTATION){
            // For TYPE_ORIENTATION, values[1] is pitch and values[2] is roll, so roll drives the
            // horizontal axis.
            float y = values[1];
            float x = values[2];
            // Bubble's left offset when centred; for a 400-wide level and 50-wide bubble this is
            // (400-50)/2 = 175.
            int centerX = (spiritView.backBitmap.getWidth()-spiritView.bubbleBitmap.getWidth())/2;
            int centerY = (spiritView.backBitmap.getHeight()-spiritView.bubbleBitmap.getHeight())/2;
            //根据倾斜角度，计算出气泡当前所在坐标
            int x1 = Math.abs(x) <= maxTilt ? centerX + (int)((spiritView.backBitmap.getWidth()-spiritView.bubbleBitmap.getWidth())/2*x/maxTilt) : x > maxTilt ? spiritView.backBitmap.getWidth()-spiritView.bubbleBitmap.getWidth() : 0;
            // Same mapping as x1, applied to pitch and the level's height.
            int y1 = Math.abs(y) <= maxTilt ? centerY + (int)((spiritView.backBitmap.getHeight()-spiritView.bubbleBitmap.getHeight())/2*y/maxTilt) : y > maxTilt ? spiritView.backBitmap.getHeight()-spiritView.bubbleBitmap.getHeight() : 0;
            spiritView.bubbleX=x1;
            spiritView.bubbleY=y1;
            //更新泡泡的位置
            spiritView.postInvalidate();
        }
    }
    private boolean isContain(int x, int y){
        //都加上圆球的半径，获取到圆球中心坐标值
        x = x + spiritView.bubbleBitmap.getWidth()/2;
        y = y + spiritView.bubbleBitmap.getWidth()/2;
        return (Math.sqrt((x - spiritView.backBitmap.getWidth()/2)*(x-spiritView.backBitmap.getWidth()/2) + (y - spiritView.backBitmap.getWidth()/2)*(y - spiritView.backBitmap.getWidth()/2)) < (spiritView.backBitmap.getWidth()-spiritView.bubbleBitmap.getWidth()));
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    /**
     * Listens at SENSOR_DELAY_GAME only while the activity is in front.
     */
    @Override
    protected void onResume(){
        super.onResume();
        //为方向传感器注册监听器
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }
    //程序不显示的时候停止监听
    @Override
    protected void onStop(){
        //取消sensor的监听
        sensorManager.unregisterListener(this);
        super.onStop();
    }
    /**
     * Undoes the registration made in onResume.
     */
    @Override
    protected void onPause(){
        //取消sensor的监听
        sensorManager.unregisterListener(this);
        super.onPause();
    }
}
