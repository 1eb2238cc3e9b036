/*
 * Hosts four tab pages in a ViewPager and keeps them in step with a bottom RadioGroup, where a
 * page's index and its button's index in TABS are the same number. initView builds the pages, asks
 * for location permission and stores the device position. The permission answer reruns
 * initLocation. Each onResume fetches notices, and onSuccess writes their unread count to SPUtils
 * and pushes it to the messages page. Location goes to SPUtils under latitude, longitude, city,
 * AREA, AREA_DESCRIBE and AREA_CODE.
 */
package com.xm.mingservice.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.adapter.Adapter_ViewPagerFragment;
import com.xm.mingservice.bean.Message;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.location.IndoorLocationActivity;
import com.xm.mingservice.view.PropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start screen: four tabs (home, services, messages, me) over a ViewPager, kept in step with
 * the bottom RadioGroup. It also locates the device and stores city, coordinates and district.
 */
public class MainHomeActivity extends BaseActivity {
    /**
     * Radio ids in page order: TABS[i] must be the button for fragments.get(i), because both
     * listeners convert between the two by index.
     */
    private static final int[] TABS = {R.id.rb_home, R.id.rb_service, R.id.rb_msg, R.id.rb_me};
    private ViewPager vpMain;
    private RadioGroup rgMain;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_main_home;
    }

    @Override
    protected void initView() {
        vpMain = findViewById(R.id.vp_main);
        rgMain = findViewById(R.id.rg_main);
        fragments.add(new HomeFragment());
        fragments.add(new ServiceFragment());
        fragments.add(new MsgFragment());
        fragments.add(new MeFragment());
        vpMain.setAdapter(new Adapter_ViewPagerFragment(getSupportFragmentManager(), fragments));
        // Keeps all four pages alive rather than only neighbours, which is why onSuccess can reach
        // the messages page's view while another tab shows.
        vpMain.setOffscreenPageLimit(fragments.size());

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
        // Runs at once even when permission was only just requested; without it getLastLocation
        // returns null and nothing is stored until onRequestPermissionsResult calls this again.
        initLocation();
    }

    @Override
    protected void setListenner() {
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i] == checkedId) {
                        // false switches pages without the scroll animation.
                        vpMain.setCurrentItem(i, false);
                    }
                }
            }
        });
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button fires onCheckedChanged, which calls setCurrentItem for the
                // page already shown; ViewPager ignores that, so the listeners do not loop.
                rgMain.check(TABS[position]);
            }
        });
    }

    /** Asks for the notices on each return, for the messages tab's unread count. */
    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 with size 100, so the unread count covers at most the first 100 notices.
        doHttp(101, RetrofitHelper.getApiService().getNews(1, 100), null, null, this);
    }

    /** Stores the number of unread notices as NEWS_ORDER and has the messages tab show it. */
    @Override
    public void onSuccess(int requestCode, DataBean data, String msg) {
        super.onSuccess(requestCode, data, msg);
        // requestCode is not checked, so every success reported here is parsed as a notice list;
        // no data or no list leaves NEWS_ORDER unchanged.
        Message news = BaseBean.fromJson(data.getData(), Message.class);
        if (news == null || news.getList() == null) {
            return;
        }
        int unread = 0;
        for (Message.Msg m : news.getList()) {
            // Anything but the exact string "1" counts as unread, null included: hasRead values
            // "1", "0" and null give 2, stored as "2".
            if (!"1".equals(m.getHasRead())) {
                unread++;
            }
        }
        SPUtils.getInstance().putString("NEWS_ORDER", "" + unread);
        // The view is null until the messages page has created it; then only the stored value
        // changes.
        if (fragments.get(2).getView() != null) {
            ((MsgFragment) fragments.get(2)).updateNews();
        }
    }

    /** Shows the services tab. */
    public void setAllService() {
        // Goes through the RadioGroup listener, which moves the pager to page 1.
        rgMain.check(R.id.rb_service);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reruns on any answer, granted or not; getLastLocation's own permission check decides.
        if (requestCode == 100) {
            initLocation();
        }
    }

    /**
     * Stores the last known position as latitude/longitude and, through the Geocoder, the city,
     * district (AREA), street (AREA_DESCRIBE) and the district's code in area.properties. Without a
     * position the stored values stay as they are.
     */
    private void initLocation() {
        Location location = IndoorLocationActivity.getLastLocation(this);
        if (location == null) {
            return;
        }
        // Coordinates are saved before geocoding, so they stay even when the Geocoder is absent,
        // finds nothing or throws.
        SPUtils.getInstance().putString("latitude", "" + location.getLatitude());
        SPUtils.getInstance().putString("longitude", "" + location.getLongitude());
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // Locale.CHINA sets the language of the returned names; one match at most.
            List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return;
            }
            Address address = list.get(0);
            // May be null; it is stored and looked up as is.
            String area = address.getSubLocality();
            SPUtils.getInstance().putString("city", address.getLocality());
            SPUtils.getInstance().putString("AREA", area);
            SPUtils.getInstance().putString("AREA_DESCRIBE",
                    address.getThoroughfare() != null ? address.getThoroughfare() : address.getAddressLine(0));
            // Passes the district name to PropertiesUtil with area.properties, the file whose
            // values IndoorLocationActivity offers as districts.
            SPUtils.getInstance().putString("AREA_CODE", PropertiesUtil.getKeyForPrperties(this, "area.properties", area));
        } catch (IOException e) {
            // Reached before city or AREA are written, so those keep their previous values.
            e.printStackTrace();
        }
    }
}
