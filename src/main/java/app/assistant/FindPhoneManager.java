/*
 * Turns the phone's torch, a looping ringtone and a repeating vibration on or off so the device
 * can be found. Each setter takes the same enabled flag, and the off call undoes the on call
 * through the shared static fields. On API 26 and above the torch uses camera2 torch mode and
 * holds no camera; below that it uses the legacy Camera.
 */
package app.assistant;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

/**
 * Device alerts for locating the phone; the player, vibrator and camera are static so a later call
 * with enabled false can stop what an earlier one started.
 */
public class FindPhoneManager {
	public static Vibrator vibrator;
    public static MediaPlayer ringtonePlayer;
    public static Camera camera;

	/**
	 * Uses the first camera that has a flash and faces back. If no camera matches on API 26 and
	 * above, nothing changes.
	 */
	public void setFlashlight(Context context, boolean enabled){
		 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
             CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
             try {
                 String[] ids = cameraManager.getCameraIdList();
                 for (String id:ids){
                     CameraCharacteristics cc = cameraManager.getCameraCharacteristics(id);
                     Boolean flashAvailable = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                     Integer lensDirection = cc.get(CameraCharacteristics.LENS_FACING);
                     if (flashAvailable != null && flashAvailable && lensDirection != null && lensDirection == CameraCharacteristics.LENS_FACING_BACK) {
                         cameraManager.setTorchMode(id, enabled);
                         break;
                     }
                 }
             } catch (CameraAccessException e) {
                 // An access failure is only printed, so the torch keeps its previous state.
                 e.printStackTrace();
             }
         }else{
			 // The legacy camera stays open while the light is on and is released when it goes off.
			 if (camera == null) {
				 camera = Camera.open();
			 }
			 // When enabled is false and no camera is held, a camera is opened only to set the
			 // flash off and is then released.
			 Camera.Parameters parameters = camera.getParameters();
			 parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			 camera.setParameters(parameters);
			 if (!enabled) {
				 camera.release();
				 camera = null;
			 }
		 }
	}

	public void setRingtone(Context context, boolean enabled){
		if (enabled) {
            try {
            	Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				if (ringtonePlayer == null) {
					ringtonePlayer = new MediaPlayer();
				}
                // Calling reset lets an existing player take a new data source, so a second
                // enabled call restarts the ringtone from the beginning.
                ringtonePlayer.reset();
				ringtonePlayer.setDataSource(context, notificationUri);
                // The sound plays on the ring stream, so its volume is the ringer volume.
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                ringtonePlayer.setLooping(true);
                ringtonePlayer.prepare();
                ringtonePlayer.start();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The player is stopped and released only while it is playing; otherwise it stays in
            // place for the next reset.
            if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
                ringtonePlayer.stop();
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
        }
	}
	
	public void setVibrate(Context context, boolean enabled){
		Log.i("FindPhoneManager", "setVibrate: " + enabled);
		// The vibrator service is fetched once and kept, so a later cancel reaches the same
		// instance that started vibrating.
		if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
		Log.i("FindPhoneManager", "setVibrate: "+ vibrator);
        if (enabled) {
        	// Values are milliseconds, alternating off and on: 500 off, 2000 on, 100 off, 200 on,
        	// 100 off, 200 on. Repeat index 0 loops the pattern from the start until cancel.
        	long[] pattern = {500,2000,100,200,100,200};
            vibrator.vibrate(pattern, 0);
        } else {
            vibrator.cancel();
        }
	}
}
