/*
 * ORMLite row describing one check: the full constructor copies payment details, stamps the
 * creation time as text and keeps the location if given, while ORMLite assigns Id on insert.
 */
package com.melnenia.lib.utils.db.beans;

import android.location.Location;
import android.os.Build;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@DatabaseTable
public class Check {
    @DatabaseField(generatedId = true)
    public Integer Id;

    @DatabaseField
    public Integer offline_cheque_number;

    @DatabaseField
    public String datetime_rfc2822;

    @DatabaseField
    public Double amount;

    @DatabaseField
    public String phone;

    @DatabaseField
    public String email;

    @DatabaseField
    public String description;

    @DatabaseField
    public String purchase;

    @DatabaseField
    public Integer currency;

    @DatabaseField
    public Double lat;

    @DatabaseField
    public Double lng;

    /**
     * No-argument constructor ORMLite uses for rows it reads back.
     */
    public Check() {
    }

    public Check(int num, double amount, String phone, String email, String description, String purchase, int currency, Location loc) {
        this.offline_cheque_number = num;
        // Day name, two-digit day, month, year, 24-hour time and numeric offset such as +0300, in
        // English via Locale.US; Froyo and older use MMM instead of stand-alone LLL.
        String formatString = "E, dd LLL yyyy HH:mm:ss Z";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
            formatString = "E, dd MMM yyyy HH:mm:ss Z";
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, Locale.US);
        this.datetime_rfc2822 = dateFormat.format(new Date());
        this.amount = amount;
        this.phone = phone;
        this.email = email;
        this.description = description;
        this.purchase = purchase;
        this.currency = currency;
        // Without a location, lat and lng stay null.
        if (loc != null) {
            this.lat = loc.getLatitude();
            this.lng = loc.getLongitude();
        }
    }
}
