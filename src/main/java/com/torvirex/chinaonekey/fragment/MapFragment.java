/*
 * Shows an AMap map centred on the user's stored location, with a marker whose icon is a snapshot
 * of a layout holding the user's head image, name and phone. One second after the view is built,
 * and only if NetUtils.isConnected reports true, it posts the user's phone number to a server and
 * adds one such marker for each returned FrPerson. Each marker is tied to its FrPerson, so tapping
 * it opens SOSListActivity with that person. HeadTarget redraws a marker's icon once Glide
 * delivers or fails the head image. The MapView gets its lifecycle calls forwarded from the
 * fragment, and the EventBus registration made in init is undone in onDestroy.
 */
package com.torvirex.chinaonekey.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.SOSListActivity;
import com.torvirex.chinaonekey.bean.FrPerson;
import com.torvirex.chinaonekey.bean.NetPersonBean;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.CircleImageView;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the map callbacks implemented, only the marker click does any work.
 */
public class MapFragment extends Fragment implements AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    Button btn_map;
    private String TAG = "MapFragment";
    private MapView mapView;
    public AMap aMap;
    private LoadingDialog ld;
    /**
     * Markers from the latest addMarker call, each holding its FrPerson as object; HeadTarget
     * searches this list to find a person's marker.
     */
    private List<Marker> listMarkers = new ArrayList<Marker>();
    private List<FrPerson> mlist = new ArrayList<FrPerson>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_map,container,false);
        mapView= (MapView) view.findViewById(R.id.map);
        // The MapView must get onCreate before getMap is called in init.
        mapView.onCreate(savedInstanceState);
        // init must run first: it creates aMap, which the button listener and moremarkers rely on.
        init(view);
        btn_back(view);
        moremarkers();
        return view;
    }


    public void btn_back(final View view){
        btn_map= (Button) view.findViewById(R.id.btn_map);
        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear removes every marker, persons' markers included, and mark puts back only
                // the user's own marker.
                aMap.clear();
                mark();

            }
        });
    }
    private void init(View v) {
        ld = LoadingDialog.getInstance(getActivity());
        EventBus.getDefault().register(this);
        // The map is configured and the own marker drawn only while aMap is still null, starting
        // at zoom level 18.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setScaleControlsEnabled(true);
            mUiSettings.setCompassEnabled(true);
            mUiSettings.setLogoPosition(2);
            mark();
        }
    }

    public void mark() {
        LatLng latlng = new LatLng(Double.valueOf(Init.getLat(getActivity())), Double.valueOf(Init.getLon(getActivity())));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        // The marker is added with the map_person icon first, so it exists before its icon is
        // swapped for the layout snapshot below.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1)
                .perspective(true)
                .position(latlng)
                .draggable(true)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.map_person))));
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.marker, null);
        ImageView imageview = (ImageView) view1.findViewById(R.id.cir_imageview);
        TextView text_name = (TextView) view1.findViewById(R.id.text_name);
        TextView text_phone = (TextView) view1.findViewById(R.id.text_phone);
        text_name.setText(Init.getRealName(getActivity()));
        text_phone.setText(Init.getPhoneNumber(getActivity()));
        // The marker is already known here and no person is passed, so HeadTarget redraws this
        // marker directly.
        Glide.with(getActivity()).load(Init.getHeadURL(getActivity())).dontAnimate().error(R.drawable.default_head).fallback(R.drawable.default_head).into(new HeadTarget(imageview, view1, marker, null));
        // The snapshot is taken before Glide has the head image; HeadTarget takes a new one when
        // the load ends.
        marker.setIcon(BitmapDescriptorFactory.fromView(view1));
    }

    public void moremarkers() {
        if (NetUtils.isConnected(getActivity())) {
            // The runnable runs on the thread that created this Handler, one second later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getPersonRecord();
                }
            }, 1000);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives EventBusClass posts on the main thread; the body does nothing.
     */
    public void onEventMainThread(EventBusClass bundle) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onCameraChange(com.amap.api.maps.model.CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(com.amap.api.maps.model.CameraPosition cameraPosition) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers from mark never get an object, so tapping the user's own marker passes null to
        // SOSListActivity.
        FrPerson p = (FrPerson) marker.getObject();
        SOSListActivity.frPerson = p;
        startActivity(new Intent(getActivity(), SOSListActivity.class));

        // Returning false leaves the map's default marker-click handling in place after the
        // activity starts.
        return false;
    }
    @SuppressLint("NewApi")
    private void getPersonRecord() {
        // The dialog is dismissed in both callbacks below.
        ld.show("加载中...");
        String path = "http://" + Init.getIP(getActivity())
                + ":" + Init.getPort(getActivity()) + "/querylikeman";
        // The request body is built by string concatenation, with the phone number inserted as is
        // and qtp fixed to "2".
        String param = "{\"ts\":\"" + Init.getPhoneNumber(getActivity()) + "\",\"qtp\":\"2\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
            @Override
            public void taskSuccessful(String json) {
                try {
                    NetPersonBean jsonBean = FastJsonUtil.stringToObject(json,
                            NetPersonBean.class);
                    // Only an "or" value of 1 adds markers; any exception during parsing or marker
                    // building is swallowed, and the dialog is still dismissed.
                    if (Integer.valueOf(jsonBean.getOr()) == 1) {
                        mlist.clear();
                        // mlist is replaced by the server's list, so the cleared old list is
                        // dropped.
                        mlist = jsonBean.getFr();
                        addMarker(mlist);
                        mapView.invalidate();
                    }
                } catch (Exception e) {
                }
                ld.dismiss();
            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(getActivity(), "访问失败，请检查网络连接");
                ld.dismiss();
            }
        });
        task.execute(path, param);

    }
    public void addMarker(List<FrPerson> list) {
        ArrayList<MarkerOptions> mlists = new ArrayList<MarkerOptions>();
        // This placeholder is overwritten on the first pass; with an empty list no options are
        // built.
        FrPerson p = new FrPerson();

        for (int i = 0; i < list.size(); i++) {
            p = list.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.marker, null);
            CircleImageView imageview = (CircleImageView) view
                    .findViewById(R.id.cir_imageview);
            // The marker does not exist until addMarkers returns, so HeadTarget gets the person
            // and looks the marker up later.
            Glide.with(getActivity()).load(p.getLmhiu()).dontAnimate().error(R.drawable.default_head).fallback(R.drawable.default_head)
                    .into(new HeadTarget(imageview, view, null, p));
            TextView tt_name = (TextView) view.findViewById(R.id.text_name);
            TextView tt_phone = (TextView) view.findViewById(R.id.text_phone);
            tt_name.setText(p.getN());
            tt_phone.setText(p.getS());
            MarkerOptions markerOption = new MarkerOptions();
            // getGlt goes first into LatLng, so it is used as latitude and getGln as longitude; a
            // non-numeric value throws and is caught in taskSuccessful.
            markerOption
                    .position(
                            new LatLng(Double.valueOf(p.getGlt()), Double.valueOf(p.getGln())))
                    .anchor(0.5f, 1).setFlat(true).draggable(true)
                    .icon(BitmapDescriptorFactory.fromView(view));
            mlists.add(markerOption);
        }
        listMarkers = aMap.addMarkers(mlists, true);
        // markers come back in the order of the options, so they line up with the list
        for (int i = 0; i < listMarkers.size(); i++) {
            listMarkers.get(i).setObject(list.get(i));
        }
    }

    /**
     * Puts the head image into a marker's view once Glide has it, then redraws the marker's icon from
     * that view: the icon is a snapshot, taken before the image arrives. A marker of the list is found
     * by its person.
     */
    private class HeadTarget extends GlideDrawableImageViewTarget {
        private final View markerView;
        private final FrPerson person;
        /**
         * Not final: when built with a person, the marker is filled in by redraw once it is found.
         */
        private Marker marker;

        HeadTarget(ImageView head, View markerView, Marker marker, FrPerson person) {
            super(head);
            this.markerView = markerView;
            this.marker = marker;
            this.person = person;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            super.onResourceReady(resource, animation);
            redraw();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            redraw();
        }

        private void redraw() {
            // The search compares by reference and stops at the first match; if this runs before
            // addMarkers has returned, nothing matches and the icon is left as it is.
            for (int i = 0; marker == null && i < listMarkers.size(); i++) {
                if (listMarkers.get(i).getObject() == person) {
                    marker = listMarkers.get(i);
                }
            }
            if (marker != null) {
                // A new snapshot of the view, now holding the head image or the default one.
                marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
            }
        }
    }
}
