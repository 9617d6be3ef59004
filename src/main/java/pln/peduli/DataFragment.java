package pln.peduli;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DataFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DataFragment extends Fragment {
    /**
     * Bundle keys. newInstance and onCreate must use the same ones, because the arguments bundle
     * is what the framework hands back when it recreates the fragment.
     */
    private static final String USERNAME = "username";
    private static final String UNIT = "unit";
    private static final String TANGGAL = "tanggal";
    private static final String KOORDINAT = "koordinat";
    private static final String KETUPLOAD = "ketupload";
    private static final String BIDANG = "bidang";
    private static final String KETERANGAN = "keterangan";

    private String username;
    private String unit;
    private String tanggal;
    private String koordinat;
    private String ketupload;
    private String bidang;
    private String keterangan;

    private TextView tuser;
    private TextView tunit;
    private TextView ttgl;
    private TextView tkoordinat;
    private TextView tketupload;
    private TextView tbidang;
    private TextView tketerangan;

    private View v;

    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this constructor, so values must arrive through
     * the newInstance arguments, never through constructor parameters.
     */
    public DataFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param username Username.
     * @param unit Unit bidang.
     * @param tgl Tanggal photo.
     * @param koordinat Latitude Longitude.
     * @param ketupload Online atau disimpan dulu.
     * @param bidang Bidang user.
     * @param keterangan Keterangan photo.
     * @return A new instance of fragment DataFragment.
     */
    public static DataFragment newInstance(String username, String unit, String tgl, String koordinat, String ketupload, String bidang, String keterangan) {
        // Every value is stored as a string, coordinates included, and is shown as given without
        // parsing.
        DataFragment fragment = new DataFragment();
        Bundle args = new Bundle();
        args.putString(USERNAME, username);
        args.putString(UNIT, unit);
        args.putString(TANGGAL, tgl);
        args.putString(KOORDINAT, koordinat);
        args.putString(KETUPLOAD, ketupload);
        args.putString(BIDANG, bidang);
        args.putString(KETERANGAN, keterangan);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null; setText(null) then shows an empty view.
        if (getArguments() != null) {
            username = getArguments().getString(USERNAME);
            unit = getArguments().getString(UNIT);
            tanggal = getArguments().getString(TANGGAL);
            koordinat = getArguments().getString(KOORDINAT);
            ketupload = getArguments().getString(KETUPLOAD);
            bidang = getArguments().getString(BIDANG);
            keterangan = getArguments().getString(KETERANGAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_data, container, false);
        tuser = (TextView) v.findViewById(R.id.username);
        tunit = (TextView) v.findViewById(R.id.unit);
        ttgl = (TextView) v.findViewById(R.id.tgl);
        tkoordinat = (TextView) v.findViewById(R.id.koordinat);
        tketupload = (TextView) v.findViewById(R.id.ketupload);
        tbidang = (TextView) v.findViewById(R.id.bidang);
        tketerangan = (TextView) v.findViewById(R.id.keterangan);

        tuser.setText(username);
        tunit.setText(unit);
        ttgl.setText(tanggal);
        tkoordinat.setText(koordinat);
        tketupload.setText(ketupload);
        tbidang.setText(bidang);
        // keterangan sits between HTML curly-quote entities, so a null value shows as the word
        // null and any markup in it is interpreted.
        tketerangan.setText(Html.fromHtml( "&ldquo;&nbsp;" + keterangan + "&nbsp;&rdquo;"));

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to a host it no longer belongs to.
        mListener = null;
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
