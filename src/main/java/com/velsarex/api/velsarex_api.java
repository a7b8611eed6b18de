package com.velsarex.api;

import android.content.Context;
import android.provider.Settings;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class velsarex_api {

    /**
     * Used only by full_upate, to reach the system settings provider.
     */
    private Context mContext;
    private InetAddress serverAddress;
    private DatagramSocket socket;

    public velsarex_api(Context context){
        this.mContext = context;
        try {
            // Port 0 lets the system pick any free local port; nothing reads replies, so the
            // number chosen does not matter here. If either step throws, the trace is printed and
            // the field stays null.
            socket = new DatagramSocket( 0 );
            serverAddress = InetAddress.getByName("127.0.0.1");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void full_upate(){
        // Falls back to 2 when the setting is not set or is not an integer; a stored value of 1
        // makes the file receive "full 1".
        int mode = Settings.System.getInt(mContext.getContentResolver(), "full_brush_mode",2);
        String data = "full " + mode;
        FileOutputStream out;
        try {
            // The file is opened fresh on each call; if it cannot be opened, the catch below
            // prints the error and nothing is written.
            out = new FileOutputStream("/proc/epdc_fb/update_full");
            try {
                out.write(data.getBytes());
            } finally {
                // Close runs even when write throws, so the stream is not left open on that path.
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one of two fixed commands, chosen by enable, to the fast_vsync file, synchronously on
     * the calling thread.
     */
    public void fast_vsync(boolean enable){
        FileOutputStream out;
        try {
            out = new FileOutputStream("/proc/epdc_fb/fast_vsync");
            try {
                if(enable){
                    out.write("velsarex 1".getBytes());
                }
                else{
                    out.write("velsarex	0".getBytes());
                }
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Android does not allow network I/O on the main thread, so the send runs on a new thread and
     * this call returns before the packet goes out.
     */
    public void stop_linux_draw() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] data0 = ("velsarex 0").getBytes();
                DatagramPacket packet0 = new DatagramPacket(data0, data0.length, serverAddress, 9076);
                try {
                    // A failed send is only printed; the caller has already returned and is not
                    // told.
                    socket.send( packet0 );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Follows the same open, write and close steps as fast_vsync, but targets the high_quality
     * file.
     */
    public void high_quality(boolean enable){
        FileOutputStream out;
        try {
            out = new FileOutputStream("/proc/epdc_fb/high_quality");
            try {
                if(enable){
                    out.write("velsarex 1".getBytes());
                }
                else{
                    out.write("velsarex	0".getBytes());
                }
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the rectangle into one line after "xinread 1"; for example (10, 20, 300, 400) becomes
     * "xinread 1 10 20 300 400". The parameters are never reassigned, which lets the anonymous
     * Runnable capture them.
     */
    public void start_linux_draw_v1(int min_x, int min_y, int max_x, int max_y) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data0 = ("xinread 1 "+min_x+" "+min_y+" "+max_x+" "+max_y).getBytes();
                DatagramPacket packet0 = new DatagramPacket(data0, data0.length, serverAddress, 9076);
                try {
                    socket.send( packet0 );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same as start_linux_draw_v1, except that the second token is 2. Each call uses its own
     * thread, so when two calls come back to back, their packets may be sent in either order.
     */
    public void start_linux_draw_v2(int min_x, int min_y, int max_x, int max_y) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data0 = ("xinread 2 " + min_x + " " + min_y + " " + max_x + " " + max_y).getBytes();
                DatagramPacket packet0 = new DatagramPacket(data0, data0.length, serverAddress, 9076);
                try {
                    socket.send( packet0 );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The array needs at least 16 ints. Indexes 0 to 15 are joined after "xinread 3" and any
     * further elements are ignored. A shorter array throws ArrayIndexOutOfBoundsException on the
     * worker thread, not in the caller. The array is read when the thread runs, so changes made
     * right after the call can end up in the packet.
     */
    public void linux_draw_pressure_table(int num[]){
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data0 = ("xinread 3 " + num[0] + " " + num[1] + " " + num[2] + " " + num[3] + " " + num[4] + " " + num[5] + " "+ num[6] +
                        " " + num[7] + " " + num[8] + " " + num[9] + " " + num[10] + " " + num[11] + " " + num[12] + " "+ num[13] + " " + num[14] + " " + num[15]).getBytes();
                DatagramPacket packet0 = new DatagramPacket(data0, data0.length, serverAddress, 9076);
                try {
                    socket.send( packet0 );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Uses the "velsarex 1" prefix instead of the "xinread" prefix of the v1 and v2 methods, and
     * appends num after the rectangle.
     */
    public void start_linux_draw(int min_x, int min_y, int max_x, int max_y,int num) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same layout as v1, plus num at the end, for example "velsarex 1 0 0 100 200 5".
                byte[] data0 = ("velsarex 1 " + min_x+" "+min_y+" "+max_x+" "+max_y+" "+num).getBytes();
                DatagramPacket packet0 = new DatagramPacket(data0, data0.length, serverAddress, 9076);
                try {
                    socket.send( packet0 );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Matches start_linux_draw except that the second token is 2; for example (5, 5, 50, 60, 3)
     * gives "velsarex 2 5 5 50 60 3".
     */
    public void restart_linux_draw( int min_x, int min_y, int max_x, int max_y,int num) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data0 = ("velsarex 2 "+min_x+" "+min_y+" "+max_x+" "+max_y+" "+num).getBytes();
                DatagramPacket packet0 = new DatagramPacket(data0, data0.length, serverAddress, 9076);
                try {
                    socket.send( packet0 );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
