package com.melritra.audio;

/**
 * A swiped card as the reader's 0xA6 frame gives it: the encrypted block, the first 6 and last 4
 * PAN digits, the name (26 characters, space padded), the expiry (YYMM), the service code, the
 * KSN, and in checkSum the status byte the receiver passed with the frame (its checksum byte).
 */
public class CardData
{
    private byte[] encryptData, ksn, checkSum;
    private String fCardnumber, l4pan, name, expiryDate, serviceCcode;

    public byte[] getEncryptData()
    {
        return encryptData;
    }

    void setEncryptData(byte[] encryptData)
    {
        this.encryptData = encryptData;
    }

    public String getfCardnumber()
    {
        return fCardnumber;
    }

    void setfCardnumber(String fCardnumber)
    {
        this.fCardnumber = fCardnumber;
    }

    public String getL4pan()
    {
        return l4pan;
    }

    void setL4pan(String l4pan)
    {
        this.l4pan = l4pan;
    }

    public String getName()
    {
        return name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    public String getExpiryDate()
    {
        return expiryDate;
    }

    void setExpiryDate(String expiryDate)
    {
        this.expiryDate = expiryDate;
    }

    public String getServiceCcode()
    {
        return serviceCcode;
    }

    void setServiceCcode(String serviceCcode)
    {
        this.serviceCcode = serviceCcode;
    }

    public byte[] getKsn()
    {
        return ksn;
    }

    void setKsn(byte[] ksn)
    {
        this.ksn = ksn;
    }

    public byte[] getCheckSum()
    {
        return checkSum;
    }

    void setCheckSum(byte[] checkSum)
    {
        this.checkSum = checkSum;
    }
}
