package com.talvetra.hdata.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import org.json.JSONException;

import unnamed.StringDecoder;

class SensorEventHandler implements SensorEventListener
{
	SensorEventHandler(SensorCollector sensorCollector)
	{
		this.collector = sensorCollector;
	}

	final SensorCollector collector;

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	// Each sensor tracks the magnitude's direction of change; on a reversal the swing is recorded.
	public void onSensorChanged(SensorEvent event)
	{
		switch (event.sensor.getType())
		{
			case Sensor.TYPE_ACCELEROMETER:
			{
				float[] values = event.values;
				this.collector.accelCurrent = this.collector.magnitude(values[0], values[1], values[2]);
				if (this.collector.accelRising)
				{
					if (this.collector.accelCurrent >= this.collector.accelTrough)
						this.collector.accelTrough = this.collector.accelCurrent;
					else if (Math.abs(this.collector.accelCurrent - this.collector.accelTrough) > 1.0D)
					{
						this.collector.accelTurnValue = this.collector.accelCurrent;
						this.collector.accelRising = false;
						try
						{
							this.collector.data.put(StringDecoder.decode(new byte[] {}), Math.abs(this.collector.accelCurrent - this.collector.accelTrough));
						}
						catch (JSONException e)
						{
						}
					}
				}
				if (!this.collector.accelRising)
				{
					if (this.collector.accelCurrent <= this.collector.accelTrough)
						this.collector.accelTrough = this.collector.accelCurrent;
					else if (Math.abs(this.collector.accelCurrent - this.collector.accelTrough) > 1.0D)
					{
						this.collector.accelTurnValue = this.collector.accelCurrent;
						this.collector.accelRising = true;
					}
				}
				break;
			}
			case Sensor.TYPE_ORIENTATION:
			{
				float[] values = event.values;
				this.collector.orientCurrent = this.collector.magnitude(values[0], values[1], values[2]);
				if (this.collector.orientRising)
				{
					if (this.collector.orientCurrent >= this.collector.orientTrough)
						this.collector.orientTrough = this.collector.orientCurrent;
					if (Math.abs(this.collector.orientCurrent - this.collector.orientTrough) > 0.5D)
					{
						this.collector.orientTurnValue = this.collector.orientCurrent;
						this.collector.orientRising = false;
						try
						{
							this.collector.data.put(StringDecoder.decode(new byte[] {}), Math.abs(this.collector.orientCurrent - this.collector.orientTrough));
						}
						catch (JSONException e)
						{
						}
					}
				}
				if (!this.collector.orientRising)
				{
					if (this.collector.orientCurrent <= this.collector.orientTrough)
						this.collector.orientTrough = this.collector.orientCurrent;
					if (Math.abs(this.collector.orientCurrent - this.collector.orientTrough) > 0.5D)
					{
						this.collector.orientTurnValue = this.collector.orientCurrent;
						this.collector.orientRising = true;
					}
				}
				break;
			}
			case Sensor.TYPE_GYROSCOPE:
			{
				float[] values = event.values;
				this.collector.gyroCurrent = this.collector.magnitude((float)Math.toDegrees(values[0]), (float)Math.toDegrees(values[1]), (float)Math.toDegrees(values[2]));
				if (this.collector.gyroRising)
				{
					if (this.collector.gyroCurrent >= this.collector.gyroTrough)
						this.collector.gyroTrough = this.collector.gyroCurrent;
					else if (Math.abs(this.collector.gyroCurrent - this.collector.gyroTrough) > 10.0D)
					{
						this.collector.gyroTurnValue = this.collector.gyroCurrent;
						this.collector.gyroRising = false;
						try
						{
							this.collector.data.put(StringDecoder.decode(new byte[] {}), Math.abs(this.collector.gyroCurrent - this.collector.gyroTrough));
						}
						catch (JSONException e)
						{
						}
					}
				}
				if (!this.collector.gyroRising)
				{
					if (this.collector.gyroCurrent <= this.collector.gyroTrough)
						this.collector.gyroTrough = this.collector.gyroCurrent;
					else if (Math.abs(this.collector.gyroCurrent - this.collector.gyroTrough) > 10.0D)
					{
						this.collector.gyroTurnValue = this.collector.gyroCurrent;
						this.collector.gyroRising = true;
					}
				}
				break;
			}
			case Sensor.TYPE_STEP_DETECTOR:
			{
				try
				{
					this.collector.data.put(StringDecoder.decode(new byte[] {  }), (double) event.values[0]);
				}
				catch (JSONException e)
				{
				}
				break;
			}
			default:
				break;
		}
	}
}
