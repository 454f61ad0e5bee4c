package com.melritra.audio;

/**
 * Key change for the reader (AudioHandler.changeKey): the 16-byte key in use, the 16-byte new key
 * and the 10-byte KSN that goes with it.
 */
public class KeyKsn
{
    private final byte[] oldKey, newKey, ksn;

    public KeyKsn(byte[] oldKey, byte[] newKey, byte[] ksn)
    {
        this.oldKey = oldKey;
        this.newKey = newKey;
        this.ksn = ksn;
    }

    public byte[] getOldKey()
    {
        return oldKey;
    }

    public byte[] getNewKey()
    {
        return newKey;
    }

    public byte[] getKns()
    {
        return ksn;
    }
}
