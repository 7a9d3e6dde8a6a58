/*
 * Holds a static map from placement id to a ConfigFlag price entry, filled from the first sheet of
 * the cloud file ld.xls. loadTable parses the sheet on the logger executor, getEntry reads under
 * the same lock, and reloadIfUpdated clears the map and reloads when that file name is updated.
 * Any parse exception ends the load silently, and rows already added stay in the map.
 */
package renmera;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jxl.Sheet;
import jxl.Workbook;

public class PriceTable {

    /**
     * Every access synchronizes on this map object itself, because it is written from the executor
     * and read from callers.
     */
    private static HashMap<String, ConfigFlag> table = new HashMap<>();

    public static void loadTable() {
        HulkExecutors.LOGGER_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                InputStream stream = null;
                Workbook book = null;
                try {
                    stream = CloudConfig.openCloudFile("ld.xls");
                    if (stream == null) {
                        return;
                    }
                    book = Workbook.getWorkbook(stream);
                    //获得第一个工作表对象
                    Sheet sheet = book.getSheet(0);
                    int rowCount = sheet.getRows();
                    int columnCount = sheet.getColumns();
                    // Row 0 and column 0 are skipped. Column 1 is the id, column 2 the price name
                    // and column 3 the flag, and further columns are ignored.
                    for (int rowIdx = 1; rowIdx < rowCount; rowIdx++) {
                        ConfigFlag configFlag = new ConfigFlag();
                        String id = "";
                        String name = "";
                        for (int columnIdx = 1; columnIdx < columnCount; columnIdx++) {
                            if (columnIdx == 1) {
                                id = sheet.getCell(columnIdx, rowIdx).getContents();
                            } else if (columnIdx == 2) {
                                name = sheet.getCell(columnIdx, rowIdx).getContents();
                                configFlag.setName(name);
                            } else if (columnIdx == 3) {
                                String flag = sheet.getCell(columnIdx, rowIdx).getContents();
                                configFlag.setFlag(flag);
                            }
                        }
                        // Rows with an empty id are dropped, and a repeated id replaces the
                        // earlier row's entry.
                        if (!TextUtils.isEmpty(id)) {
                            synchronized (table) {
                                table.put(id, configFlag);
                            }
                        }
                    }
                } catch (Exception ignore) {
                } finally {
                    // The finally block also runs on the early return for a missing file, and it
                    // closes only what was opened.
                    if (book != null) {
                        book.close();
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        });

    }


    public static ConfigFlag getEntry(String placementId) {
        synchronized (table) {
            return table.get(placementId);
        }
    }

    public static void reloadIfUpdated(String fileName) {
        if (TextUtils.equals(fileName, "ld.xls")) {
            synchronized (table) {
                // Between this clear and the end of the background load, getEntry returns null, so
                // show reports in that window carry unknown_price.
                table.clear();
            }
            loadTable();
        }
    }

}
