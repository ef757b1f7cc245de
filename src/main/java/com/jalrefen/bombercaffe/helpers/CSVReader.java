package com.jalrefen.bombercaffe.helpers;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a semicolon-separated file from the app's assets, not from the file system. Each row comes
 * back as its raw split columns.
 */
public class CSVReader {
    String filePath = "csv/elencopuntiBomber.csv";
    Context context;
    public CSVReader(Context context) {
        this.context = context;
    }

    public CSVReader(Context context, String  filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public List<String[]> readCSV() throws IOException {
        List<String[]> csvData = new ArrayList<>();
        // The path is relative to the assets folder. A missing file throws IOException here.
        InputStream inputStream = context.getAssets().open(filePath);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        // Closing the reader closes the asset stream under it, also when a read throws.
        try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line;
            // Skip the header line, then read each line of the CSV
            bufferedReader.readLine();
            while ((line = bufferedReader.readLine()) != null) {
                // Split the line into columns based on semicolons
                String[] columns = line.split(";");
                // split drops trailing empty columns, so "a;b;;" gives 2 columns and a blank line
                // gives one empty column. Rows can be shorter than the header.
                csvData.add(columns);
            }
        }
        return csvData;
    }

}
