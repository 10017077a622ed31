/*
 * Reads the PDF list from SharedData.getPdfDataList once in onCreate and shows the titles. A tap
 * hands the PDF's URL and a "<title>.pdf" name straight to Utils.downloadFile. PDFFragment, by
 * contrast, reads getPdfStudyZoneData and goes through its activity.
 */
package com.nortazo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortazo.R;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.model.PdfData;

import java.util.ArrayList;
import java.util.List;

/**
 * The Study Zone's PDFs, from SharedData; a tap downloads one.
 */
public class PdfCategoryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        final List<PdfData> pdfList = SharedData.getPdfDataList();
        List<String> titles = new ArrayList<>();
        for (PdfData pdf : pdfList) {
            titles.add(pdf.getTitle());
        }
        ListView listView = findViewById(R.id.lv_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // position indexes pdfList directly, because titles were built from it in order; for
        // example, the title "Algebra" is saved as "Algebra.pdf".
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PdfData pdf = pdfList.get(position);
            Utils.downloadFile(this, Uri.parse(pdf.getUrl()), pdf.getTitle() + ".pdf");
        });
    }
}
