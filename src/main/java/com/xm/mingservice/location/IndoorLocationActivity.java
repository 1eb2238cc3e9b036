/*
 * Lets the user pick a district from area.properties and type a detail address, then returns both
 * with coordinates to the caller. initView fills the spinner from the file's values; save checks
 * the input, geocodes it and finishes with result code 200. MainHomeActivity also uses
 * getLastLocation to read the device position.
 */
package com.xm.mingservice.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.view.PropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Picks an address: a district of area.properties and a typed detail. Returns 200 with "distrct"
 * and "area" (the district), "detail", and "latitude"/"longitude" geocoded from district + detail
 * (else the device's last known location, else 0).
 */
public class IndoorLocationActivity extends BaseActivity {
    private Spinner spArea;
    private EditText etDetail;

    @Override
    protected int layoutId() {
        return R.layout.activity_indoor_location;
    }

    @Override
    protected void initView() {
        spArea = findViewById(R.id.sp_area);
        etDetail = findViewById(R.id.et_detail);
        Properties properties = PropertiesUtil.load(this, "area.properties");
        List<String> names = new ArrayList<>();
        // TreeSet sorts the keys as strings, so districts appear in key order ("10" before "9"),
        // not by name; only the values are shown.
        for (String code : new TreeSet<>(properties.stringPropertyNames())) {
            names.add(properties.getProperty(code));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spArea.setAdapter(adapter);
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String detail = etDetail.getText().toString().trim();
        // trim makes a spaces-only entry count as empty, which keeps the screen open with a toast.
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.showToast("请输入详细地址");
            return;
        }
        String distrct = (String) spArea.getSelectedItem();
        Location location = getLastLocation(this);
        // Fallback coordinates: the device's last fix, or 0,0 when there is none.
        double latitude = location == null ? 0 : location.getLatitude();
        double longitude = location == null ? 0 : location.getLongitude();
        try {
            // Geocodes the district name directly followed by the detail, with no separator; a hit
            // replaces the fallback, while no Geocoder, no match or an IOException keeps it.
            List<Address> list = Geocoder.isPresent() ? new Geocoder(this, Locale.CHINA).getFromLocationName(distrct + detail, 1) : null;
            if (list != null && list.size() > 0) {
                latitude = list.get(0).getLatitude();
                longitude = list.get(0).getLongitude();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent data = new Intent();
        data.putExtra("distrct", distrct);
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        // The same district string goes under both distrct and area.
        data.putExtra("area", distrct);
        data.putExtra("detail", detail);
        // 200 is not RESULT_OK (-1), so callers must compare against 200.
        setResult(200, data);
        finish();
    }

    /** The device's last known location (GPS, then network, then passive), or null without permission or fix. */
    public static Location getLastLocation(Context context) {
        // Either permission is enough; null comes back only when both are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The first provider with any stored fix wins, even if a later provider's fix is newer.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
