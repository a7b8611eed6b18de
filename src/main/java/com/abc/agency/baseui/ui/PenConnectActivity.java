/*
 * Shows a pen connection screen whose layout switches between a looping "connecting" state and
 * finished success or failure states. onCreate starts the signal animation, wires the buttons, and
 * registers a scanner listener and a state listener with the shared PenSDK singleton. onDestroy
 * removes both listeners. The scanner listener connects to the first device it reports. The public
 * connect and NewDevice methods rework the views found in onCreate, so they must run after it.
 * isconnect, set by the success methods, decides whether confirm and the right button close the
 * screen.
 */
package com.abc.agency.baseui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenScannerListener;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.List;

public class PenConnectActivity extends ActionBarActivity {
    private Button confirm;
    private View viewLine;
    private ImageView imAnimation;
    private AnimationDrawable animationDrawable;
    private Button btConnectNew;
    private LinearLayout btParent;
    private Button btLeft;
    private Button btRight;
    private Button btResult;
    private RelativeLayout rparent;
    private ImageView imConnectStates;
    private TextView txConnect;
    private TextView txConnect2;
    /**
     * Set true by connectSuccess and NewDeviceSuccess and false by connectFail. NewDeviceFail
     * leaves it as it was. The finish() in the confirm and right-button listeners runs only when
     * it is true.
     */
    private boolean isconnect = false;

    public static void startPenConnectActivity(Context context) {
        Intent intent = new Intent(context, PenConnectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen_connect);

        imAnimation = findViewById(R.id.im_animation);
        // The drawable becomes the image's background and starts at once. connecting() later reads
        // it back from that background.
        this.animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.signal_connect);
        this.imAnimation.setBackground(this.animationDrawable);
        this.animationDrawable.start();
        btConnectNew = findViewById(R.id.connect_new_device);
        showBackIcon();
        // Both listener fields are initialised when the activity is constructed, so they exist by
        // now. The same instances are passed to removeListener in onDestroy.
        PenSDK.getInstance().addOnPenListener(iPenScannerListener);
        PenSDK.getInstance().addOnPenListener(iPenStateChange);
        btConnectNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful connection, a tap does nothing.
                if (isconnect == true)
                   finish();
            }
        });
        btParent = findViewById(R.id.bt_parent);
        btLeft = findViewById(R.id.bt_left);
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btRight = findViewById(R.id.bt_right);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isconnect == true)
                    finish();
            }
        });
        viewLine = findViewById(R.id.view_line);
        btResult = findViewById(R.id.bt_result);
        imConnectStates = findViewById(R.id.im_connect_states);
        rparent = findViewById(R.id.rparent);
        txConnect = findViewById(R.id.tx_conenct);
        txConnect2 = findViewById(R.id.tx_conenct2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both listeners so the shared PenSDK no longer holds this destroyed activity.
        PenSDK.getInstance().removeListener(iPenScannerListener);
        PenSDK.getInstance().removeListener(iPenStateChange);
    }

    /**
     * connectfinish resets the shared layout first, then this shows the success image and text and
     * hides the second text line.
     */
    public void connectSuccess() {
        isconnect = true;
        connectfinish();
        imConnectStates.setImageResource(R.drawable.link_success);
        txConnect.setText(getResources().getString(R.string.hassuccess));
        txConnect2.setVisibility(View.GONE);
    }

    /**
     * connecting() supplies the busy layout. Then this hides the result image and the left/right
     * button row and shows the connect-new button instead.
     */
    public void connectPen() {
        connecting();
        imConnectStates.setVisibility(View.GONE);
        btParent.setVisibility(View.GONE);
        btConnectNew.setVisibility(View.VISIBLE);
        txConnect.setText(getResources().getString(R.string.connecting_new));
    }

    /**
     * Clears isconnect, so confirm and the right button stop closing the screen. Unlike success,
     * it keeps the second line visible with a hint to check the device.
     */
    public void connectFail() {
        isconnect = false;
        connectfinish();
        txConnect.setText(getResources().getString(R.string.nossucess));
        txConnect2.setText(getResources().getString(R.string.please_comfirm_device_open));
        txConnect2.setVisibility(View.VISIBLE);
        imConnectStates.setImageResource(R.drawable.link_failed);
    }

    /**
     * Shared end state for connectSuccess, connectFail, NewDeviceSuccess and NewDeviceFail. It
     * hides the animation area and divider, shows the result image and button row, hides
     * connect-new, and gives btResult the finished background. Callers set their texts after this.
     */
    public void connectfinish() {
        viewLine.setVisibility(View.GONE);
        btResult.setBackgroundResource(R.drawable.common_radius_c1_no_solid_10);
        rparent.setVisibility(View.GONE);
        imConnectStates.setVisibility(View.VISIBLE);
        btParent.setVisibility(View.VISIBLE);
        btConnectNew.setVisibility(View.GONE);
    }

    /**
     * Unlike connectPen, this leaves the result image, button row and connect-new button as they
     * were.
     */
    public void connectNewDevice() {
        connecting();
        txConnect.setText(getResources().getString(R.string.connecting_new));
        viewLine.setVisibility(View.VISIBLE);
    }


    /**
     * Like connectSuccess, this sets isconnect, so the "ok" shown on confirm closes the screen.
     */
    public void NewDeviceSuccess() {
        isconnect = true;
        connectfinish();
        txConnect.setText(getResources().getString(R.string.hassuccess));
        txConnect2.setVisibility(View.GONE);
        confirm.setText(getResources().getString(R.string.ok));
        confirm.setVisibility(View.VISIBLE);
    }

    /**
     * isconnect is not touched. If it is still false, the confirm button, now labelled to connect
     * again, does not close the screen when tapped.
     */
    public void NewDeviceFail() {
        connectfinish();
        txConnect.setText(getResources().getString(R.string.nossucess));
        txConnect2.setVisibility(View.GONE);
        confirm.setText(getResources().getString(R.string.connect_again));
        confirm.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the animation area, restarts the animation, shows the tip text and switches btResult
     * to the busy background. It also hides confirm, so a confirm left over from an earlier result
     * disappears.
     */
    public void connecting() {
        rparent.setVisibility(View.VISIBLE);
        // Loop the connecting animation until the state changes
        this.animationDrawable = (AnimationDrawable) this.imAnimation.getBackground();
        this.animationDrawable.setOneShot(false);
        this.animationDrawable.start();
        viewLine.setVisibility(View.VISIBLE);
        txConnect2.setText(R.string.connect_tips);
        txConnect2.setVisibility(View.VISIBLE);
        btResult.setBackgroundResource(R.drawable.common_radius_b6_no_solid_10);
        confirm.setVisibility(View.GONE);
    }

    private IPenScannerListener iPenScannerListener = new IPenScannerListener() {
        @Override
        public void onScanResult(List<BluetoothLeDevice> devices) {
            // Connects to the first device in the list and ignores the others; an empty list
            // connects nothing.
            if (!devices.isEmpty())
                PenSDK.getInstance().connectDevice(devices.get(0));
        }

        @Override
        public void onScanAdd(BluetoothLeDevice device) {

        }

        @Override
        public void onScanClear() {

        }
    };

    private IPenStateChange iPenStateChange = new IPenStateChange() {

        @Override
        public void onStateChange(int connectState) {
        }
    };
}
