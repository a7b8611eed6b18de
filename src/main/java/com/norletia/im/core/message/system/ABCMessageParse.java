/*
 * Encodes and decodes the binary packets of the IM link: an 8-byte header followed by a payload
 * whose layout depends on the command byte. pack reads seq, cmd and body from the instance and
 * returns a trimmed byte array. unpack does the reverse, filling seq, cmd and body from received
 * bytes. The class of body depends on cmd: integers, longs, strings or one of the message classes,
 * so the caller must set a body of the type that command expects before calling pack.
 */
package com.norletia.im.core.message.system;

import android.util.Log;

import com.norletia.im.core.im.ABCBytePacket;
import com.norletia.im.mo.ABCAuthenticationToken;
import com.norletia.im.mo.ABCGroupSyncKey;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.norletia.common.util.util.ALog;

public class ABCMessageParse {

    /**
     * Width of each fixed string id slot used by writeString36/readString36, so the sender id sits
     * at offset 8 and the receiver id at 8 + 36 = 44.
     */
    public static final int ID_LENGTH = 36;

    /**
     * Header layout: bytes 0–3 hold seq, byte 4 holds cmd and byte 5 holds the version; bytes 6–7
     * are left zero.
     */
    public static final int HEAD_SIZE = 8;

    private static final int VERSION = 3;

    public int seq;
    public int cmd;
    /**
     * Payload object whose type is chosen by cmd; unpack replaces it only for commands it decodes.
     */
    public Object body;

    /**
     * Builds the packet in a 64 KiB scratch buffer and returns a copy cut to the bytes written. It
     * returns null for a command with no case, when a size check fails, or when encoding throws.
     */
    public byte[] pack() {
        byte[] buff = new byte[64 * 1024];

        ABCBytePacket.writeInt32(seq, buff, 0);

        buff[4] = (byte) cmd;
        // The version goes out with every packet; unpack does not read it back.
        buff[5] = (byte) VERSION;

        switch (cmd) {
            case 24:
            case 25: {
                ABCCustomerMessage im = (ABCCustomerMessage) body;
                ABCBytePacket.writeInt64(im.customerAppID, buff, 8);
                ABCBytePacket.writeInt64(im.customerID, buff, 16);
                ABCBytePacket.writeInt64(im.storeID, buff, 24);
                ABCBytePacket.writeInt64(im.sellerID, buff, 32);
                ABCBytePacket.writeInt32(im.timestamp, buff, 40);
                try {
                    byte[] b = im.content.getBytes("UTF-8");

                    // Example: 100 bytes of content gives a 144-byte packet, because the content
                    // starts after the fixed fields at offset 44.
                    if ((b.length + 36) >= 32 * 1024) {
                        ALog.eTag("imservice", "packet buffer overflow");
                        return null;
                    }
                    System.arraycopy(b, 0, buff, 44, b.length);
                    return Arrays.copyOf(buff, 44 + b.length);
                } catch (Exception e) {
                    ALog.eTag("imservice", "encode utf8 error");
                    return null;
                }
            }
            // Token and device id are each written with a one-byte length in front. Example: a
            // 20-byte token and a 16-byte device id give 10 + 20 + 1 + 16 = 47 bytes.
            case 15: {
                ABCAuthenticationToken auth = (ABCAuthenticationToken) this.body;
                buff[8] = (byte) auth.platformID;

                byte[] b = auth.token.getBytes();
                // The length is stored in a single byte, and the device id block starts right
                // after the token bytes.
                buff[9] = (byte) (b.length);
                System.arraycopy(b, 0, buff, 10, b.length);

                byte[] deviceID = auth.deviceID.getBytes();
                buff[10 + b.length] = (byte) deviceID.length;
                System.arraycopy(deviceID, 0, buff, (10 + b.length + 1), deviceID.length);
                int len = 10 + b.length + 1 + deviceID.length;
                return Arrays.copyOf(buff, len);
            }
            case 5:
                Integer groupSync = (Integer) body;
                ABCBytePacket.writeInt32(groupSync, buff, 8);
                return Arrays.copyOf(buff, 8 + 4);
            case 2:
            case 18:
            case 19: {
                Long value = (Long) body;
                ABCBytePacket.writeInt64(value, buff, 8);
                return Arrays.copyOf(buff, 8 + 8);
            }
            case 10: {
                ABCMessageInputIng inputIng = (ABCMessageInputIng) this.body;
                ABCBytePacket.writeInt64(inputIng.sender, buff, 8);
                ABCBytePacket.writeInt64(inputIng.receiver, buff, 16);
                return Arrays.copyOf(buff, 24);
            }
            case 4:
            case 8: {
                // Layout: sender at 8, receiver at 44, timestamp at 80, message id at 88, objName
                // length at 92, uuid length at 94, then uuid, objName and raw text from 96 on.
                ABCMessage m = (ABCMessage) this.body;
                ABCBytePacket.writeString36(m.getSender(), buff, 8);
                ABCBytePacket.writeString36(m.getReceiver(), buff, 8 + ID_LENGTH);
                ABCBytePacket.writeInt64(m.getTimestamp(), buff, 8 + ID_LENGTH * 2);
                ABCBytePacket.writeInt32(m.getMessageId().intValue(), buff, 8 + ID_LENGTH * 2 + 8);

                try {
                    byte[] obj = m.getObjName().getBytes("UTF-8");
                    byte[] uuid = m.getUuid().getBytes();

                    short obj_len = (short) obj.length;
                    short uuid_len = (short) uuid.length;

                    ABCBytePacket.writeInt16(obj_len, buff, 8 + ID_LENGTH * 2 + 12);
                    ABCBytePacket.writeInt16(uuid_len, buff, 8 + ID_LENGTH * 2 + 14);

                    // The uuid is written before the objName, and unpack reads them in the same
                    // order. Example: a 36-byte uuid, a 10-byte objName and 100 bytes of raw text
                    // give 96 + 36 + 10 + 100 = 242 bytes.
                    ABCBytePacket.writeByte(uuid, buff, 8 + ID_LENGTH * 2 + 16);
                    ABCBytePacket.writeByte(obj, buff, 8 + ID_LENGTH * 2 + 16 + uuid.length);

                    byte[] b = m.getRaw().getBytes("UTF-8");
                    if ((b.length + 24) >= 32 * 1024) {
                        return null;
                    }
                    System.arraycopy(b, 0, buff, 8 + ID_LENGTH * 2 + 16 + uuid.length + obj.length, b.length);
                    return Arrays.copyOf(buff, 8 + ID_LENGTH * 2 + 16 + uuid.length + obj.length + b.length);
                } catch (Exception e) {
                    Log.e("imservice", "encode utf8 error");
                    return null;
                }
            }
            case 26:
            case 34: {
                String msg = (String) body;
                byte[] b;
                // len starts at 0, so if encoding fails the copy below keeps only the 8-byte
                // header.
                int len = 0;
                try {
                    b = msg.getBytes("utf-8");
                    len = b.length;
                    ABCBytePacket.writeByte(b, buff, 8);
                } catch (UnsupportedEncodingException uee) {
                    // the packet is sent without a body
                }

                return Arrays.copyOf(buff, 8 + len);
            }
            case 1:
            case 13:
                return Arrays.copyOf(buff, 8);
            case 17:
                // Sender and receiver ids fill the two id slots, and the raw text starts at 80
                // with no length prefix; the receiver takes the rest.
                ABCRTMessage rt = (ABCRTMessage) this.body;
                ABCBytePacket.writeString36(rt.sender, buff, 8);
                ABCBytePacket.writeString36(rt.receiver, buff, 8 + ID_LENGTH);

                try {
                    byte[] b = rt.raw.getBytes("UTF-8");
                    if ((b.length + 24) >= 32 * 1024) {
                        ALog.eTag("imservice", "packet buffer overflow");
                        return null;
                    }
                    System.arraycopy(b, 0, buff, 8 + ID_LENGTH * 2, b.length);
                    return Arrays.copyOf(buff, 8 + ID_LENGTH * 2 + b.length);
                } catch (Exception e) {
                    ALog.eTag("imservice", "encode utf8 error");
                    return null;
                }
            case 64: {
                // Layout: sender at 8, receiver at 44, a two-byte objName length at 80, the
                // objName from 82, then raw text to the end. Example: a 5-byte objName and 20
                // bytes of raw text give 107 bytes.
                ABCVOIPControlMessage vop = (ABCVOIPControlMessage) this.body;
                ABCBytePacket.writeString36(vop.sender, buff, 8);
                ABCBytePacket.writeString36(vop.receiver, buff, 44);
                // If encoding fails, index keeps this value, so the packet ends after the two id
                // slots.
                int index = 44 + ID_LENGTH;
                try {
                    byte[] obj = vop.objName.getBytes("UTF-8");
                    short obj_len = (short) obj.length;
                    ABCBytePacket.writeInt16(obj_len, buff, 44 + ID_LENGTH);

                    ABCBytePacket.writeByte(obj, buff, 44 + ID_LENGTH + 2);
                    index = 44 + ID_LENGTH + 2 + obj_len;

                    byte[] b = vop.raw.getBytes("UTF-8");
                    System.arraycopy(b, 0, buff, index, b.length);
                    index += b.length;
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
                return Arrays.copyOf(buff, index);
            }
            case 20: {
                // Uses the same layout as the case above, but reads the fields through getters.
                ABCRoomMessage m = (ABCRoomMessage) this.body;
                ABCBytePacket.writeString36(m.getSender(), buff, 8);
                ABCBytePacket.writeString36(m.getReceiver(), buff, 44);
                int index = 44 + ID_LENGTH;
                try {
                    byte[] obj = m.getObjName().getBytes("UTF-8");
                    short obj_len = (short) obj.length;
                    ABCBytePacket.writeInt16(obj_len, buff, 44 + ID_LENGTH);
                    ABCBytePacket.writeByte(obj, buff, 44 + ID_LENGTH + 2);
                    index = 44 + ID_LENGTH + 2 + obj_len;
                    byte[] b = m.getRaw().getBytes("UTF-8");
                    System.arraycopy(b, 0, buff, index, b.length);
                    index += b.length;
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
                return Arrays.copyOf(buff, index);
            }
            case 30:
            case 35: {
                // Group id in the first id slot and the 8-byte sync key at 44, for 52 bytes in
                // all; unpack reads this layout for three other command values.
                ABCGroupSyncKey gsk = (ABCGroupSyncKey) this.body;
                ABCBytePacket.writeString36(gsk.groupID, buff, 8);
                ABCBytePacket.writeInt64(gsk.syncKey, buff, 44);
                return Arrays.copyOf(buff, 8 + 36 + 8);
            }
            case 65: {
                ALog.dTag(" send ABCCommand.MSG_GET_AGORA_APP");
                return Arrays.copyOf(buff, 8);
            }
        }
        return null;
    }

    /**
     * Returns false when the bytes are too short for the command's fixed fields or decoding fails,
     * and true otherwise. seq and cmd are set before any payload check, so they change even on
     * failure.
     */
    public boolean unpack(byte[] b) {
        if (b == null || b.length < HEAD_SIZE) {
            return false;
        }
        seq = ABCBytePacket.readInt32(b, 0);
        // The byte is sign-extended, so command values from 128 to 255 come out negative.
        cmd = b[4];
        if (cmd == 14) {
            return true;
        } else if (cmd == 3) {
            if (b.length < 8 + 4) {
                return false;
            }
            int v = ABCBytePacket.readInt32(b, 8);
            body = new Integer(v);
            return true;
        } else if (cmd == 5) {
            if (b.length < 8 + 4) {
                return false;
            }
            int v = ABCBytePacket.readInt32(b, 8);
            body = new Integer(v);
            return true;
        } else if (cmd == 4 ||
                cmd == 8) {
            // Needs at least the 96 fixed bytes before reading the two variable lengths.
            if (b.length < 8 + ID_LENGTH * 2 + 16) {
                return false;
            }
            ABCMessage m = new ABCMessage();
            m.setSender(ABCBytePacket.readString36(b, 8));
            m.setReceiver(ABCBytePacket.readString36(b, 8 + ID_LENGTH));
            m.setTimestamp(ABCBytePacket.readInt64(b, 8 + ID_LENGTH * 2));
            try {
                m.setMessageId(new Long(ABCBytePacket.readInt32(b, 8 + ID_LENGTH * 2 + 8)));
                int obj_len = ABCBytePacket.readInt16(b, 8 + ID_LENGTH * 2 + 12);
                int uuid_len = ABCBytePacket.readInt16(b, 8 + ID_LENGTH * 2 + 14);
                // The uuid, the objName and the remaining raw text must fit inside the array, or
                // the packet is rejected.
                if (obj_len < 0 || uuid_len < 0
                        || 8 + ID_LENGTH * 2 + 16 + obj_len + uuid_len > b.length) {
                    return false;
                }
                m.setUuid(new String(b, 8 + ID_LENGTH * 2 + 16, uuid_len, "UTF-8"));
                m.setObjName(new String(b, 8 + ID_LENGTH * 2 + 16 + uuid_len, obj_len, "UTF-8"));
                m.setRaw(new String(b, 8 + ID_LENGTH * 2 + 16 + obj_len + uuid_len, b.length - (8 + ID_LENGTH * 2 + 16 + obj_len + uuid_len), "UTF-8"));
                body = m;
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (cmd == 18 || cmd == 19) {
            try {
                // This returns true even when decoding throws, leaving body at its previous value.
                body = new String(b, 8, b.length - 8, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                // body stays unset
            }

            return true;
        } else if (cmd == 24 ||
                cmd == 25) {
            if (b.length < 44) {
                return false;
            }
            ABCCustomerMessage im = new ABCCustomerMessage();
            im.customerAppID = ABCBytePacket.readInt64(b, 8);
            im.customerID = ABCBytePacket.readInt64(b, 16);
            im.storeID = ABCBytePacket.readInt64(b, 24);
            im.sellerID = ABCBytePacket.readInt64(b, 32);
            im.timestamp = ABCBytePacket.readInt32(b, 40);
            try {
                // The length b.length − 36 − 8 equals b.length − 44, so the content runs from
                // offset 44 to the end. Example: a 60-byte packet yields 16 bytes of content.
                im.content = new String(b, 44, b.length - ID_LENGTH - 8, "UTF-8");
                body = im;
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (cmd == 10) {
            if (b.length < 24) {
                return false;
            }
            ABCMessageInputIng inputIng = new ABCMessageInputIng();
            inputIng.sender = ABCBytePacket.readInt64(b, 8);
            inputIng.receiver = ABCBytePacket.readInt64(b, 16);
            body = inputIng;
            return true;
        } else if (cmd == 17) {
            if (b.length < 8 + ID_LENGTH * 2) {
                return false;
            }
            ABCRTMessage rt = new ABCRTMessage();
            rt.sender = ABCBytePacket.readString36(b, 8);
            rt.receiver = ABCBytePacket.readString36(b, 8 + ID_LENGTH);

            try {
                rt.raw = new String(b, 8 + ID_LENGTH * 2, b.length - (8 + ID_LENGTH * 2), "UTF-8");
                body = rt;
                return true;
            } catch (Exception e) {
                return false;
            }

        } else if (cmd == 64) {
            // 82 bytes cover both id slots and the objName length; the length check below then
            // bounds the objName.
            if (b.length < 44 + ID_LENGTH + 2) {
                return false;
            }
            try {
                ABCVOIPControlMessage vcm = new ABCVOIPControlMessage();
                vcm.sender = ABCBytePacket.readString36(b, 8);
                vcm.receiver = ABCBytePacket.readString36(b, 44);
                int obj_len = ABCBytePacket.readInt16(b, 44 + ID_LENGTH);
                if (obj_len < 0 || 44 + ID_LENGTH + 2 + obj_len > b.length) {
                    return false;
                }

                vcm.objName = new String(b, 44 + ID_LENGTH + 2, obj_len, "UTF-8");
                vcm.raw = new String(b, 44 + ID_LENGTH + 2 + obj_len, b.length - (44 + ID_LENGTH + 2 + obj_len), "UTF-8");
                body = vcm;
                return true;
            } catch (UnsupportedEncodingException e) {
                return false;
            }
        } else if (cmd == 20) {
            if (b.length < 44 + ID_LENGTH + 2) {
                return false;
            }
            ABCRoomMessage roomMessage = new ABCRoomMessage();
            roomMessage.setSender(ABCBytePacket.readString36(b, 8));
            roomMessage.setReceiver(ABCBytePacket.readString36(b, 44));
            int obj_len = ABCBytePacket.readInt16(b, 44 + ID_LENGTH);
            // In this branch, ids and length are read outside the try, and only string decoding
            // can reach the false result below.
            if (obj_len < 0 || 44 + ID_LENGTH + 2 + obj_len > b.length) {
                return false;
            }
            try {
                roomMessage.setObjName(new String(b, 44 + ID_LENGTH + 2, obj_len, "UTF-8"));
                roomMessage.setRaw(new String(b, 44 + ID_LENGTH + 2 + obj_len, b.length - (44 + ID_LENGTH + 2 + obj_len), "UTF-8"));
                body = roomMessage;
                return true;
            } catch (UnsupportedEncodingException uee) {
                // falls through to the failure result
            }

            return false;
        } else if (cmd == 7 || cmd == 21 ||
                cmd == 27 || cmd == 28 || cmd == 29) {
            try {
                body = new String(b, 8, b.length - 8, "UTF-8");
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (cmd == 31 || cmd == 32 || cmd == 33) {
            // 52 bytes are needed: an 8-byte header, a 36-byte group id and an 8-byte sync key.
            if (b.length < 8 + ID_LENGTH + 8) {
                return false;
            }
            ABCGroupSyncKey gsk = new ABCGroupSyncKey();
            gsk.groupID = ABCBytePacket.readString36(b, 8);
            gsk.syncKey = ABCBytePacket.readInt64(b, 44);
            body = gsk;
            return true;
        } else if (cmd == 65) {
            try {
                body = new String(b, 8, b.length - 8, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // body stays unset
            }
        }
        // Command values with no branch, and a failed decode for command 65, return true without
        // touching body.
        return true;
    }
}
