/*
 * Downloads an HTML page with Jsoup for the first Uri given to execute, and keeps the elements
 * whose class attribute contains "yom-mod yom-art-content". Their HTML goes into a Bundle under
 * "news", which is passed on the UI thread to the listener set with setNewsListener. The progress
 * bar is shown from onPreExecute until onPostExecute, and the listener must be set before the task
 * finishes.
 */
package com.dranerio;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

class getNewsArticle extends AsyncTask<Uri, Void, Bundle>{
	ProgressBar retrieveNewsProgressbar , ArticleProgressbar;
    TextView  newsAnchor;
    Context context;
    public getNewsArticle(Context context, ProgressBar ArticleProgressbar){


    	newsAnchor=newsAnchor;
        this.context = context;
        this.ArticleProgressbar=ArticleProgressbar;



    }
    public interface GettingNewsListener{

        void gettingNewsSuccessfully(Bundle news);
    }
    GettingNewsListener gettingNewsListener;

    public void setNewsListener(GettingNewsListener gettingNewsListener) {
        this.gettingNewsListener = gettingNewsListener;
    }

    public interface GettingImageListener {

        void gettingImageSuccessfully(String url);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        ArticleProgressbar.setVisibility(View.VISIBLE);



    }

    @Override
    protected Bundle doInBackground(Uri... Link) {


        Elements newsArticle = null;
        final String NEWS_URL = Link[0].toString();

        Elements Image = null;

        Bundle newsAndImege = null;
        try {
            Document doc = Jsoup.connect(NEWS_URL).get();

            // The match is a substring test on the whole class attribute, so elements carrying
            // other classes as well still match.
            newsArticle = doc.getElementsByAttributeValueContaining("class", "yom-mod yom-art-content");
            Image = doc.getElementsByAttributeValueContaining("class", "yom-art-lead-img") ;
            // On IOException the Bundle is never created, so the listener receives null.
            newsAndImege = new Bundle();
            newsAndImege.putString("news", newsArticle.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }

        return newsAndImege;


    }

    protected void onPostExecute(Bundle newsAndImege) {
        super.onPostExecute(newsAndImege);
        ArticleProgressbar.setVisibility(View.GONE);
       
        // Throws NullPointerException if setNewsListener was never called.
        gettingNewsListener.gettingNewsSuccessfully(newsAndImege);


    }


}
