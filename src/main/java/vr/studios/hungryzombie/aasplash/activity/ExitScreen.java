/*
 * Activity that fetches three result lists from a web service and shows them in up to three card
 * sections: two horizontal lists and one vertical list. Setup reads the screen size, gives each
 * RecyclerView a layout manager, sends one GET request and shows a spinner over the hidden
 * content. onResponse builds the three adapters with item sizes derived from the screen, and it
 * hides empty sections or closes the screen when all are empty. It then swaps the spinner back for
 * the content.
 */
package vr.studios.hungryzombie.aasplash.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.adapter.RV_Three_Adp;
import vr.studios.hungryzombie.aasplash.adapter.RV_Two_Adp;
import vr.studios.hungryzombie.aasplash.adapter.RV_one_Adp;
import vr.studios.hungryzombie.model.ExitScreenResponse;
import vr.studios.hungryzombie.model.Result_A;
import vr.studios.hungryzombie.model.Result_B;
import vr.studios.hungryzombie.model.Result_C;
import vr.studios.hungryzombie.ws.VolleyService;
import vr.studios.hungryzombie.ws.interfaces.VolleyResponseListener;

public class ExitScreen extends AppCompatActivity implements VolleyResponseListener {

    /**
     * Also used as a case label in onResponse, which needs a compile-time constant.
     */
    private static final String APP_LINK_URL = "http://exitscreen.example/admin/service/app_link/1/25";

    private NestedScrollView scrollView;
    private ProgressBar pb;
    /**
     * Screen size in pixels, read once in setupControls and divided down into adapter item sizes.
     */
    private int height;
    private int width;
    private RecyclerView rv_1, rv_2, rv_3;
    private CardView card1, card2, card3;
    /**
     * These start empty and are replaced wholesale by the lists in the response.
     */
    private List<Result_A> result_as = new ArrayList<>();
    private List<Result_B> result_bs = new ArrayList<>();
    private List<Result_C> result_cs = new ArrayList<>();
    private RV_one_Adp adapter_one;
    private RV_Two_Adp adapter_two;
    private RV_Three_Adp adapter_three;
    private LinearLayoutManager layoutManager1;
    private String path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_screen);
        setupControls();
    }
    private void setupControls() {
        final String appPackageName = getPackageName();
        path = "https://play.google.com/store/apps/details?id=" + appPackageName;
        pb = (ProgressBar) findViewById(R.id.pb);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        rv_1 = (RecyclerView) findViewById(R.id.rv_1);
        rv_2 = (RecyclerView) findViewById(R.id.rv_2);
        rv_3 = (RecyclerView) findViewById(R.id.rv_3);

        card1 = (CardView) findViewById(R.id.card1);
        card2 = (CardView) findViewById(R.id.card2);
        card3 = (CardView) findViewById(R.id.card3);

        // A LayoutManager can be attached to only one RecyclerView, so a fresh one is created for
        // each list even though the same field is reused.
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_1.setLayoutManager(layoutManager1);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_2.setLayoutManager(layoutManager1);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_3.setLayoutManager(layoutManager1);

        // The request is sent before the spinner is shown; initGlobal only toggles visibility, and
        // onResponse later reverses both settings.
        callWStoGetExitData();

        initGlobal();
    }
    private void callWStoGetExitData() {
        // This activity is passed as the listener, so the reply comes back through onResponse.
        VolleyService.GetMethod(APP_LINK_URL, ExitScreenResponse.class, null, this);
    }
    private void initGlobal() {
        pb.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }
    @Override
    public void onResponse(final Object response, String url, boolean isSuccess, VolleyError error) {
        // url is the request URL, matched against APP_LINK_URL. Any other value is ignored and
        // the spinner stays.
        switch (url) {
            case APP_LINK_URL:
                if (isSuccess) {
                    if (response instanceof ExitScreenResponse) {
                        // status is a string, so only the exact text "true" counts as success; any
                        // other value leads to the server-message toast.
                        if (((ExitScreenResponse) response).getStatus().equals("true")) {

                            result_as = ((ExitScreenResponse) response).getResult_a();
                            result_bs = ((ExitScreenResponse) response).getResult_b();
                            result_cs = ((ExitScreenResponse) response).getResult_c();

                            // Item sizes scale with the screen. On a 1080 by 1920 display each
                            // horizontal list gets height 548 and width 317 (1920 / 3.5 and 1080 /
                            // 3.4, truncated), and the vertical list gets 247 by 1028 (1920 / 7.75
                            // and 1080 / 1.05).
                            adapter_one = new RV_one_Adp(this, (int) (height / 3.5), (int) (width / 3.4), result_as);
                            adapter_two = new RV_Two_Adp(this, (int) (height / 3.5), (int) (width / 3.4), result_bs);
                            adapter_three = new RV_Three_Adp(this, (int) (height / 7.75), (int) (width / 1.05), result_cs);

                            rv_1.setAdapter(adapter_one);
                            rv_2.setAdapter(adapter_two);
                            rv_3.setAdapter(adapter_three);

                            // With nothing to show in any section the screen closes itself, though
                            // the visibility switch after this block still runs.
                            if(result_as.size() == 0 && result_bs.size() == 0 && result_cs.size() == 0){
                                finish();
                            }else{
                                // hide every section that has no entries
                                if(result_as.size() == 0){
                                    card1.setVisibility(View.GONE);
                                }
                                if(result_bs.size() == 0){
                                    card2.setVisibility(View.GONE);
                                }
                                if(result_cs.size() == 0){
                                    card3.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.msg_server_connection) + "\n" + getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A reply of an unexpected type is treated like a connection failure.
                        Toast.makeText(this, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                }
                // Runs after every outcome of this case, so the spinner gives way to the content
                // view even after an error toast.
                scrollView.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                break;
        }
    }
}
