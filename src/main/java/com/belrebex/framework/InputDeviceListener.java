/*
 * Tracks connected input devices and sorts each one into a gamepad, mouse or keyboard list,
 * mirroring every change to native code. InputManager callbacks enter here. An added id is parked
 * in pendingAdds and handed to a single-thread scheduler. A change triggers a full rescan and then
 * reclassifies that id. A removal either cancels a pending add or strips the id from every list.
 * detectDeviceType chooses the category from native name overrides first and then from source bits
 * and keyboard type. List work runs under the static LOCK, and the callbacks do nothing unless
 * native initialisation succeeded.
 */
package com.belrebex.framework;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.FeralInputDeviceDetectorInterface;
import com.belrebex.nativeframework.types.CursorIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class InputDeviceListener extends FeralInputDeviceDetectorInterface implements InputManager.InputDeviceListener
{
    /**
     * Guards the device lists and pendingAdds. It is static, so every instance shares it. Nested
     * acquisition, such as a rescan inside a change callback, does not block because Java monitors
     * are reentrant.
     */
    public static final Object LOCK = new Object();

    public final GameActivity activity;
    public final InputManager inputManager;

    /**
     * When set, the first mouse connecting and the last one leaving are forwarded to native code.
     * When null, those callbacks are skipped.
     */
    public GameActivity mouseActivity;
    /**
     * When set, each keyboard connect and disconnect is forwarded to native code.
     */
    public GameActivity keyboardActivity;

    /**
     * Optional. When present, removing a gamepad also drops its vibrator entry and cancels pending
     * vibration.
     */
    public VibrationManager vibrationManager;

    /**
     * Ids known as of the last rescan. rescanDevices compares the live id list against a copy of
     * this list.
     */
    public final ArrayList connectedDevices;
    /**
     * These lists hold boxed Integer ids, so contains and indexOf rely on autoboxing the int
     * argument.
     */
    public final ArrayList mouseDevices;
    public final ArrayList keyboardDevices;
    public final ArrayList gamepadDevices;

    public final androidx.core.graphics.TaskRunner scheduler;
    /**
     * Ids reported as added but not yet handled by the scheduled task. A change for such an id is
     * ignored, and a removal just drops it from here.
     */
    public final ArrayList pendingAdds;
    /**
     * Maps a device name to a category code: 0 none, 1 gamepad, 2 mouse, 3 keyboard. It is filled
     * lazily by loadCategoryOverrides.
     */
    public final HashMap categoryOverrides;

    public boolean ready;
    public boolean trackingEnabled;
    public boolean trackingLocked;

    /**
     * The result of native initialisation. When false, the three InputManager callbacks do
     * nothing, and setTrackingEnable stores false and posts nothing.
     */
    public final boolean nativeReady;

    public final File logFile;

    public InputDeviceListener(GameActivity activity)
    {
        super(0);
        trackingLocked = false;
        this.activity = activity;
        this.inputManager = (InputManager)activity.getSystemService(Context.INPUT_SERVICE);
        this.connectedDevices = new ArrayList();
        this.mouseDevices = new ArrayList();
        this.keyboardDevices = new ArrayList();
        this.gamepadDevices = new ArrayList();
        this.scheduler = new androidx.core.graphics.TaskRunner(Executors.newSingleThreadScheduledExecutor());
        this.pendingAdds = new ArrayList();
        this.categoryOverrides = new HashMap();
        this.ready = false;
        this.trackingEnabled = true;
        File externalFiles = activity.getBaseContext().getExternalFilesDir(null);
        try
        {
            // A failure to create the directory is swallowed. Later log calls then fail silently
            // as well.
            Files.createDirectories(Paths.get(externalFiles + "/feral_app_support/logs/"));
        }
        catch (Exception ex)
        {}

        this.logFile = new File(externalFiles, "/feral_app_support/logs/inputdevices.txt");
        // Deleting the old file makes each session's log start empty. The first log call recreates
        // it.
        if (this.logFile.exists())
        {
            this.logFile.delete();
        }

        log("A new game session has started...");
        // This is set after the first log line, so that line is written whatever the native
        // result.
        this.nativeReady = FeralInputDeviceDetectorInterface.nativeInitialise();
    }

    public final void addGamepad(int deviceId)
    {
        InputDevice device = this.inputManager.getInputDevice(deviceId);
        // Skips ids already listed and ids the InputManager no longer knows, so repeat calls do no
        // harm.
        if (!gamepadDevices.contains(deviceId) && device != null)
        {
            log("Input device added as a gamepad: " + deviceId);
            gamepadDevices.add(deviceId);

            // The "g" tag plus the device's motion ranges go to native code. The keyboard and
            // mouse adds pass null ranges.
            FeralInputDeviceDetectorInterface.nativeInputDeviceAdded(
                    deviceId,
                    "g",
                    device.getName(),
                    device.getVendorId(),
                    device.getProductId(),
                    device.getKeyboardType(),
                    device.getMotionRanges().toArray(new InputDevice.MotionRange[0]));
        }
    }

    public final void addKeyboard(int deviceId)
    {
        InputDevice device = this.inputManager.getInputDevice(deviceId);
        if (!keyboardDevices.contains(deviceId) && device != null)
        {
            log("Input device added as a keyboard: " + deviceId);
            keyboardDevices.add(deviceId);

            // Unlike the mouse callback, this one fires for every keyboard added, not just the
            // first.
            if (keyboardActivity != null)
            {
                log("Keyboard connection callback triggered");

                FeralGameActivityInterface.nativeOnKeyboardConnected();
            }

            FeralInputDeviceDetectorInterface.nativeInputDeviceAdded(
                    deviceId,
                    "k",
                    device.getName(),
                    device.getVendorId(),
                    device.getProductId(),
                    device.getKeyboardType(),
                    null);
        }
    }

    public final void addMouse(int deviceId)
    {
        InputDevice device = this.inputManager.getInputDevice(deviceId);
        if (!mouseDevices.contains(deviceId) && device != null)
        {
            log("Input device added as a mouse: " + deviceId);
            mouseDevices.add(deviceId);

            // Fires only when the list goes from 0 to 1 mouse. A second mouse is added silently.
            if (mouseActivity != null && mouseDevices.size() == 1)
            {
                log("Mouse connection callback triggered");

                GameActivity mouseActivity = this.mouseActivity;
                CursorIcon cursorIcon = mouseActivity.cursorIcon;
                if (cursorIcon != null)
                {
                    // Reapplies the activity's stored cursor icon when one is set.
                    mouseActivity.setCursorIcon(cursorIcon);
                }

                FeralGameActivityInterface.nativeOnMouseConnected();
            }

            // In the slot the other adds fill with getKeyboardType, a mouse sends 0 when all
            // SOURCE_MOUSE bits are set and 1 otherwise. For example, a relative-only pointer
            // (0x20004) gives 1.
            FeralInputDeviceDetectorInterface.nativeInputDeviceAdded(
                    deviceId,
                    "m",
                    device.getName(),
                    device.getVendorId(),
                    device.getProductId(),
                    (device.getSources() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE ? 0 : 1,
                    null);
        }
    }

    public final int detectDeviceType(int deviceId)
    {
        InputDevice device = inputManager.getInputDevice(deviceId);
        if (device == null)
        {
            return 0;
        }

        // Devices reporting no vendor ID are never categorised
        if (device.getVendorId() == 0)
        {
            return 0;
        }

        // Tests run in the order override, mouse (2), keyboard (3), gamepad (1), and the first
        // match wins. Worked case: typical pad sources 0x1000411 hold no mouse bits. They do hold
        // the full gamepad pattern 0x401, so the keyboard test fails. They also have joystick
        // class 0x10, so with keyboard type 1 the result is 1.
        int type = 0;
        int sources = device.getSources();

        String deviceName = device.getName();
        // A name override wins over the source bits, and an override of 0 hides the device. Every
        // device with that name gets the same category.
        if (categoryOverrides.containsKey(deviceName))
        {
            type = ((Integer)categoryOverrides.get(device.getName())).intValue();
        }
        else if (((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE || (sources & InputDevice.SOURCE_MOUSE_RELATIVE) == InputDevice.SOURCE_MOUSE_RELATIVE) && (sources & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD && (sources & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN)
        {
            // For example, a touchscreen that also reports mouse bits is not taken as a mouse here
            // and falls through to the keyboard and gamepad tests.
            type = 2;
        }
        else
        {
            int keyboardSources = device.getSources();
            int inputDeviceKeyboardType = device.getKeyboardType();
            // Keyboard needs some SOURCE_KEYBOARD bit and keyboard type 2, 3 or 4, with neither the
            // full SOURCE_GAMEPAD nor the full SOURCE_TOUCHSCREEN pattern.
            if ((keyboardSources & InputDevice.SOURCE_KEYBOARD) != 0 && (keyboardSources & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD && (keyboardSources & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN && (inputDeviceKeyboardType == 4 || inputDeviceKeyboardType == 3 || inputDeviceKeyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC))
            {
                type = 3;
            }
            else
            {
                int gamepadSources = device.getSources();
                int gamepadKeyboardType = device.getKeyboardType();
                // Gamepad needs the full SOURCE_GAMEPAD pattern plus the SOURCE_CLASS_JOYSTICK bit,
                // and is rejected for keyboard types 3 and 4.
                if ((gamepadSources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD && (gamepadSources & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 && !(gamepadKeyboardType == 4 || gamepadKeyboardType == 3))
                {
                    type = 1;
                }
            }
        }

        if (type != 0)
        {
            // Only devices that get a category are logged, with their sources in hex.
            log("Input device detected: " + deviceId + " (" + device.getName() + ", sources: 0x" + Integer.toHexString(sources) + " vendor: " + device.getVendorId() + " product: " + device.getProductId() + ")");
        }

        return type;
    }

    /**
     * Native code is queried once per category. The puts run in the order mouse, keyboard,
     * gamepad, none, so a name listed under several categories ends with the last one applied.
     */
    public final void loadCategoryOverrides()
    {
        String[] mouseOverrides = FeralInputDeviceDetectorInterface.nativeGetInputDeviceCategoryOverrides(2);
        String[] keyboardOverrides = FeralInputDeviceDetectorInterface.nativeGetInputDeviceCategoryOverrides(3);
        String[] gamepadOverrides = FeralInputDeviceDetectorInterface.nativeGetInputDeviceCategoryOverrides(1);
        String[] noneOverrides = FeralInputDeviceDetectorInterface.nativeGetInputDeviceCategoryOverrides(0);

        if (mouseOverrides != null)
        {
            for (String inputDeviceName : mouseOverrides)
            {
                log("Input device (" + inputDeviceName + ") overriden as Mouse type");
                categoryOverrides.put(inputDeviceName, 2);
            }
        }

        if (keyboardOverrides != null)
        {
            for (String inputDeviceName : keyboardOverrides)
            {
                log("Input device (" + inputDeviceName + ") overriden as Keyboard type");
                categoryOverrides.put(inputDeviceName, 3);
            }
        }

        if (gamepadOverrides != null)
        {
            for (String inputDeviceName : gamepadOverrides)
            {
                log("Input device (" + inputDeviceName + ") overriden as Gamepad type");
                categoryOverrides.put(inputDeviceName, 1);
            }
        }

        if (noneOverrides != null)
        {
            for (String inputDeviceName : noneOverrides)
            {
                log("Input device (" + inputDeviceName + ") overriden as None type");
                categoryOverrides.put(inputDeviceName, 0);
            }
        }
    }

    /**
     * Opens the file in append mode on every call, and try-with-resources closes it. Any exception
     * is dropped, so logging never passes an Exception back to the caller.
     */
    public final void log(String message)
    {
        try
        {
            Date currentTime = new Date(System.currentTimeMillis());
            // A new formatter is made on each call. SimpleDateFormat is not thread-safe, so
            // sharing one instance would need locking.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            String log = dateFormat.format(currentTime) + " " + message + "\n";

            try (FileOutputStream outputStream = new FileOutputStream(logFile, true))
            {
                outputStream.write(log.getBytes());
            }
        }
        catch (Exception ex)
        {}
    }

    public final void removeGamepad(int deviceId)
    {
        // indexOf boxes the id and finds it by value. remove(index) then removes by position.
        // Passing the raw int id to remove would also be taken as a position, not as the id.
        int index = this.gamepadDevices.indexOf(deviceId);
        if (index >= 0)
        {
            log("Input device removed as a gamepad: " + deviceId);
            this.gamepadDevices.remove(index);

            final VibrationManager vibrationManager = this.vibrationManager;
            if (vibrationManager != null)
            {
                // The current-device reset happens outside vibrationManager.lock. Only the map
                // removal and the cancel run under that lock.
                if (vibrationManager.currentDeviceId == deviceId)
                {
                    vibrationManager.currentDeviceId = 0;
                    vibrationManager.currentDevice = null;
                }

                VibratorWrapper removedVibrator;

                synchronized (vibrationManager.lock)
                {
                    // The id is boxed so remove treats it as a key and returns the vibrator that
                    // was stored under it.
                    removedVibrator = (VibratorWrapper)vibrationManager.devices.remove(Integer.valueOf(deviceId));
                    if (removedVibrator != null)
                    {
                        removedVibrator.cancelPending();
                    }
                }
            }

            // Sent only inside this branch, that is, only when the id was listed as a gamepad.
            FeralInputDeviceDetectorInterface.nativeInputDeviceRemoved(deviceId);
        }
    }

    public final void removeKeyboard(int deviceId)
    {
        int index = keyboardDevices.indexOf(deviceId);
        if (index >= 0)
        {
            log("Input device removed as a keyboard: " + deviceId);
            keyboardDevices.remove(index);

            // Unlike removeGamepad, this method sends no nativeInputDeviceRemoved.
            if (keyboardActivity != null)
            {
                log("Keyboard disconnection callback triggered");

                FeralGameActivityInterface.nativeOnKeyboardDisconnected();
            }
        }
    }

    public final void removeMouse(int deviceId)
    {
        int index = mouseDevices.indexOf(deviceId);
        if (index >= 0)
        {
            log("Input device removed as a mouse: " + deviceId);
            mouseDevices.remove(index);

            // Runs only when the last mouse goes. The activity task is posted before native code
            // hears of the disconnect.
            if (mouseActivity != null && mouseDevices.isEmpty())
            {
                log("Mouse disconnection callback triggered");

                GameActivity mouseActivity = this.mouseActivity;
                mouseActivity.postTask(true, new ActivityActionTask(mouseActivity, 12));

                FeralGameActivityInterface.nativeOnMouseDisconnected();
            }
        }
    }

    /**
     * Each of these three queries is true while its list holds at least one id.
     */
    @Override
    public final boolean isGamepadConnected()
    {
        return !this.gamepadDevices.isEmpty();
    }

    @Override
    public final boolean isKeyboardConnected()
    {
        return !this.keyboardDevices.isEmpty();
    }

    @Override
    public final boolean isMouseConnected()
    {
        return !this.mouseDevices.isEmpty();
    }

    /**
     * Reconciles connectedDevices with the InputManager's live ids. Worked case: with previous [3,
     * 5] and live [5, 8], 5 is kept, 8 goes to onInputDeviceAdded, and 3 is swept out of every
     * list.
     */
    public final void rescanDevices()
    {
        synchronized (InputDeviceListener.LOCK)
        {
            int[] deviceIds = this.inputManager.getInputDeviceIds();
            ArrayList previousDevices = new ArrayList(this.connectedDevices);
            this.connectedDevices.clear();

            // An empty map triggers the load, so when native code supplies no overrides the query
            // repeats on every rescan.
            if (this.categoryOverrides.isEmpty())
            {
                this.loadCategoryOverrides();
            }

            for (int id : deviceIds)
            {
                InputDevice device = inputManager.getInputDevice(id);
                // Vendor-id-0 devices are neither kept nor added, so one that was known before is
                // swept out below. A null device still counts as present.
                if (device == null || device.getVendorId() != 0)
                {
                    int index = previousDevices.indexOf(id);
                    if (index < 0)
                    {
                        // A new id takes the same deferred path as an InputManager add instead of
                        // joining connectedDevices here.
                        this.onInputDeviceAdded(id);
                    }
                    else
                    {
                        // -1 marks the snapshot entry as still present. The sweep below acts only
                        // on entries that are 0 or greater.
                        previousDevices.set(index, -1);
                        this.connectedDevices.add(id);
                    }
                }
            }

            for (Iterator iterator = previousDevices.iterator(); iterator.hasNext(); )
            {
                int id = ((Integer)iterator.next()).intValue();
                if (id >= 0)
                {
                    // The id leaves the type lists too; removeGamepad sends a pad's notice itself.
                    this.removeMouse(id);
                    this.removeKeyboard(id);
                    if (this.gamepadDevices.indexOf(id) < 0)
                    {
                        FeralInputDeviceDetectorInterface.nativeInputDeviceRemoved(id);
                    }
                    this.removeGamepad(id);
                }
            }
        }
    }

    @Override
    public final void onInputDeviceAdded(int id)
    {
        // Each add is deferred: the id is parked in pendingAdds, and an ActionRunnable for it goes
        // to the single-thread scheduler.
        if (this.nativeReady)
        {
            synchronized (InputDeviceListener.LOCK)
            {
                this.pendingAdds.add(id);
                this.scheduler.schedule(new ActionRunnable(id, 1, this), 250L, 0L, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public final void onInputDeviceChanged(int id)
    {
        if (this.nativeReady)
        {
            synchronized (InputDeviceListener.LOCK)
            {
                // Changes for an id are ignored while its add is pending.
                if (!this.pendingAdds.contains(id))
                {
                    // Each add or remove below does nothing when the id is already in that state.
                    // Worked case: a pad reclassified as 3 leaves gamepadDevices, with a native
                    // removed notice, and joins keyboardDevices.
                    this.rescanDevices();

                    int type = detectDeviceType(id);
                    if (type == 1)
                    {
                        this.addGamepad(id);
                    }
                    else
                    {
                        this.removeGamepad(id);
                    }

                    if (type == 2)
                    {
                        this.addMouse(id);
                    }
                    else
                    {
                        this.removeMouse(id);
                    }

                    if (type == 3)
                    {
                        this.addKeyboard(id);
                    }
                    else
                    {
                        this.removeKeyboard(id);
                    }
                }
            }
        }
    }

    @Override
    public final void onInputDeviceRemoved(int id)
    {
        if (this.nativeReady)
        {
            synchronized (InputDeviceListener.LOCK)
            {
                // A removal that comes before the deferred add only drops the id from pendingAdds.
                // No list change or native removal happens on this path.
                int index = this.pendingAdds.indexOf(id);
                if (index >= 0)
                {
                    this.pendingAdds.remove(index);
                }
                else
                {
                    index = this.connectedDevices.indexOf(id);
                    // Only ids in connectedDevices are stripped from the type lists. An unknown id
                    // is ignored.
                    if (index >= 0)
                    {
                        log("Input device removed: " + id);
                        this.connectedDevices.remove(index);

                        this.removeMouse(id);
                        this.removeKeyboard(id);
                        this.removeGamepad(id);
                    }
                }
            }
        }
    }

    @Override
    public final void setTrackingEnable(boolean enable)
    {
        // Worked case: enable true with nativeReady true but trackingLocked true stores false.
        // Only the three conditions together store true.
        this.trackingEnabled = enable && this.nativeReady && !this.trackingLocked;

        // The UI-thread ActionRunnable is posted on every call while native code is ready,
        // whatever value was stored.
        if (this.nativeReady)
        {
            app.dispatch.ActionRunnable action = new app.dispatch.ActionRunnable(this, 9);
            this.activity.runOnUiThread(action);
        }
    }
}
