/*
 * Lists the titles of the study-zone PDFs from SharedData.getPdfStudyZoneData, read once when the
 * view is created. A tap first gives the hosting activity the PDF's URL and a "<title>.pdf"
 * filename through OnDownloadListener. It then requests write-storage permission through that
 * activity with request code 111.
 */
package com.nortazo;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.nortazo.classes.SharedData;
import com.nortazo.model.PdfData;

import java.util.ArrayList;
import java.util.List;

/**
 * The Study Zone's PDFs. A tap hands the PDF to the activity and asks for storage permission,
 * once granted the activity downloads it.
 */
public class PDFFragment extends Fragment {

    public static PDFFragment newInstance() {
        return new PDFFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself a ListView, hence the cast; it is inflated without attaching
        // to container because the fragment manager adds the returned view.
        ListView listView = (ListView) inflater.inflate(R.layout.activity_category_list, container, false);
        List<PdfData> pdfs = SharedData.getPdfStudyZoneData();
        List<String> titles = new ArrayList<>();
        for (PdfData pdf : pdfs) {
            titles.add(pdf.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        // position indexes pdfs directly, because titles were built from it in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ((OnDownloadListener) getActivity()).onDownloadSelected(pdfs.get(position).getUrl(), pdfs.get(position).getTitle() + ".pdf");
            // The request goes through the activity, so the result reaches the activity's
            // onRequestPermissionsResult with code 111, after the listener already has the URL and
            // filename.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
        });
        return listView;
    }

    public interface OnDownloadListener {
        void onDownloadSelected(String url, String filename);
    }
}
