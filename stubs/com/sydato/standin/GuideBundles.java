// Part of the backend stand-in (see BackendStandIn): builds a guide's bundle, the zip the app
// downloads, from the guide's entry in the sample data set's "bundles": its "tables" (table ->
// rows) and "files" (bundle path -> what the file holds). "{api}" in a text value stands for the
// stand-in's own root url, so links in the guide reach it. guide.db is made with the app's own guide DAOs; columns a row
// names that the DAOs don't create are added to the table. Files are plain placeholders: a solid
// PNG for "#rrggbb", a one-page PDF for "pdf", the text after "text:".
package com.sydato.standin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.persistence.guide.DaoMaster;

import org.greenrobot.greendao.database.StandardDatabase;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class GuideBundles {

    private GuideBundles() {
    }

    /** The zipped bundle, as it stands in the data set now. */
    static byte[] build(JsonObject bundle, String api) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("guide.db"));
            zip.write(database(bundle.getAsJsonObject("tables"), api));
            JsonObject files = bundle.getAsJsonObject("files");
            if (files != null) {
                for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file(file.getValue().getAsString()));
                }
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] database(JsonObject tables, String api) throws IOException {
        File file = File.createTempFile("guide", ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            DaoMaster.createAllTables(new StandardDatabase(db), false);
            for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table.getKey() + "\" (\"id\" INTEGER PRIMARY KEY)");
                Set<String> columns = columns(db, table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    ContentValues values = new ContentValues();
                    for (Map.Entry<String, JsonElement> cell : row.getAsJsonObject().entrySet()) {
                        if (columns.add(cell.getKey())) {
                            db.execSQL("ALTER TABLE \"" + table.getKey() + "\" ADD COLUMN \"" + cell.getKey() + "\"");
                        }
                        JsonElement value = cell.getValue();
                        if (value.isJsonNull()) {
                            values.putNull(cell.getKey());
                        } else if (value.getAsJsonPrimitive().isBoolean()) {
                            values.put(cell.getKey(), value.getAsBoolean() ? 1 : 0);
                        } else if (value.getAsJsonPrimitive().isNumber()) {
                            double number = value.getAsDouble();
                            if (number == Math.rint(number)) {
                                values.put(cell.getKey(), (long) number);
                            } else {
                                values.put(cell.getKey(), number);
                            }
                        } else {
                            values.put(cell.getKey(), value.getAsString().replace("{api}", api));
                        }
                    }
                    db.insertOrThrow(table.getKey(), null, values);
                }
            }
        } finally {
            db.close();
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        return columns;
    }

    static byte[] file(String content) throws IOException {
        if (content.startsWith("text:")) {
            return content.substring(5).getBytes(StandardCharsets.UTF_8);
        }
        if (content.equals("pdf")) {
            return pdf();
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(Color.decode(content));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A one-page PDF with no content, with its cross-reference table. */
    private static byte[] pdf() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
