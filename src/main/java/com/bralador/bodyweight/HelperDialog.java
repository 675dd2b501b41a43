/*
 * Runs a five-star rating dialog. Tapping a star lights that many stars and reveals a follow-up
 * row: for one or two stars, a comment box with send and cancel; for three to five stars, a send
 * and cancel pair whose send also opens the app's store page. Either send path posts the fixed app
 * id, the star count and any comment as a form-encoded POST from a background AsyncTask. The
 * dialog closes right away without waiting for the post. The static choosen flag locks the first
 * star pick.
 */
package com.bralador.bodyweight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The dialog is its own click listener: onCreate registers it on the five stars and four buttons,
 * and onClick dispatches by view id.
 */
public class HelperDialog extends Dialog implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance in the process; this class only ever sets it to
     * true, after which star taps are ignored.
     */
    public static boolean choosen = false;
    /**
     * Stays 0 until a star is picked, and is sent as the chosen_stars field.
     */
    private int chosen_stars;
    private String msg;
    private ImageView star1, star2, star3, star4, star5;
    private LinearLayout buttons_star1, buttons_star5;
    private EditText edit;
    private TextView info1;
    private Button btn_send, btn_no, btn_send1, btn_no1;
    /**
     * Kept apart from the activity passed to super; it supplies the package name and package
     * manager and starts the store intent.
     */
    private Context context;
    private View seperator;

    public HelperDialog(Activity activity, Context context) {
        super(activity);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate);

        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
        edit = (EditText) findViewById(R.id.edittext);
        info1 = (TextView) findViewById(R.id.info1);
        seperator = findViewById(R.id.seperator);

        btn_send = (Button) findViewById(R.id.btn_send_msg);
        btn_no = (Button) findViewById(R.id.btn_no_send_msg);

        btn_send1 = (Button) findViewById(R.id.btn_send_msg1);
        btn_no1 = (Button) findViewById(R.id.btn_no_send_msg1);

        buttons_star1 = (LinearLayout) findViewById(R.id.buttons_star1);
        buttons_star5 = (LinearLayout) findViewById(R.id.buttons_star5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_no.setOnClickListener(this);
        btn_send1.setOnClickListener(this);
        btn_no1.setOnClickListener(this);
    }

    // send the message: id-rating-message
    private void postReview(final int app_id, final int chosen_stars, final String msg) {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        PostReview postReview = new PostReview(app_id, chosen_stars, msg);
        postReview.execute();
    }

    private class PostReview extends AsyncTask<Void, Void, Void> {

        int app_id, chosen_stars;
        String msg;

        public PostReview(int app_id, int chosen_stars, String msg) {
            this.app_id = app_id;
            this.chosen_stars = chosen_stars;
            this.msg = msg;
        }

        @Override
        protected Void doInBackground(Void... params) {
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL("http://reviews.example/u/scripts/send_review.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // setDoOutput(true) is what allows getOutputStream below to send the POST body.
                conn.setDoOutput(true);
                // Create the data
                String data = URLEncoder.encode("app_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(app_id), "UTF-8");
                data += "&" + URLEncoder.encode("chosen_stars", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(chosen_stars), "UTF-8");
                // A null or blank comment omits the msg field entirely, so the three-to-five-star
                // path sends only two fields.
                if (msg != null && !(msg.trim().equals("")))
                    data += "&" + URLEncoder.encode("msg", "UTF-8") + "=" + URLEncoder.encode(msg, "UTF-8");

                // Send the data
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                wr.write(data);
                // Flushing before close makes sure the buffered body reaches the connection's
                // stream.
                wr.flush();

                wr.close();
                outputStream.close();


                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                // Reading the response completes the exchange; characters are appended one by one
                // until read() returns -1, so a reply of OK is logged as "message: OK".
                StringBuilder sb = new StringBuilder();


                int in;
                while (true) {
                    in = reader.read();
                    if (in < 0) {
                        break;
                    }
                    sb.append((char) in);
                }

                reader.close();
                conn.disconnect();

                Log.d("STRING", "message: " + sb.toString());

            } catch (IOException e) {
            } finally {
                // Disconnecting in finally also releases the connection when an IOException cut
                // the exchange short; such failures are silently dropped.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star1:
                // Every star case is guarded the same way, so only the first pick changes the
                // view.
                if (!choosen) {
                    // Each star case resets all five stars to unlit and then lights stars one
                    // through n, so the lit count always matches chosen_stars.
                    greyStars();
                    // One or two stars hide the store row and show the comment box with its send
                    // and cancel row.
                    buttons_star5.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.button_like);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.VISIBLE);
                    buttons_star1.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 1;
                }
                break;
            case R.id.star2:
                if (!choosen) {
                    greyStars();
                    buttons_star5.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.button_like);
                    star2.setImageResource(R.drawable.button_like);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.VISIBLE);
                    buttons_star1.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 2;
                }
                break;
            case R.id.star3:
                if (!choosen) {
                    greyStars();
                    // Three or more stars hide the comment row and edit box, and show the row
                    // whose send leads to the store.
                    buttons_star1.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.button_like);
                    star2.setImageResource(R.drawable.button_like);
                    star3.setImageResource(R.drawable.button_like);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    buttons_star5.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 3;
                }
                break;
            case R.id.star4:
                if (!choosen) {
                    greyStars();
                    buttons_star1.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.button_like);
                    star2.setImageResource(R.drawable.button_like);
                    star3.setImageResource(R.drawable.button_like);
                    star4.setImageResource(R.drawable.button_like);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    buttons_star5.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 4;
                }
                break;
            case R.id.star5:
                if (!choosen) {
                    greyStars();
                    buttons_star1.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.button_like);
                    star2.setImageResource(R.drawable.button_like);
                    star3.setImageResource(R.drawable.button_like);
                    star4.setImageResource(R.drawable.button_like);
                    star5.setImageResource(R.drawable.button_like);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    buttons_star5.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 5;
                }
                break;
            // ======================================= BUTTONS =======================
            case R.id.btn_send_msg:
                // HERE YOUR MESSAGE
                msg = edit.getText().toString().trim();
                // Sends the trimmed comment with the fixed id 181; dismiss does not cancel the
                // background post.
                postReview(181, chosen_stars, msg); // send a message

                dismiss();
                break;
            case R.id.btn_no_send_msg:
                dismiss();
                break;
            // =======================================
            case R.id.btn_send_msg1:
                try {
                    // send review
                    msg = "";
                    // The store path sends an empty message, so only the id and star count are
                    // posted.
                    postReview(181, chosen_stars, msg); // send a message
                    // get lead to app store
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    // resolveActivity returns null when nothing handles the intent; skipping in
                    // that case avoids ActivityNotFoundException.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                }
                // Placed after the try, so the dialog closes even if posting or opening the store
                // threw.
                dismiss();
                break;
            // =============
            case R.id.btn_no_send_msg1:
                dismiss();
                break;
        }
    }

    /**
     * Resets all five stars to the unlit image; the star cases call it before lighting their own
     * prefix.
     */
    public void greyStars() {
        star1.setImageResource(R.drawable.button_not_like);
        star2.setImageResource(R.drawable.button_not_like);
        star3.setImageResource(R.drawable.button_not_like);
        star4.setImageResource(R.drawable.button_not_like);
        star5.setImageResource(R.drawable.button_not_like);
    }
}
