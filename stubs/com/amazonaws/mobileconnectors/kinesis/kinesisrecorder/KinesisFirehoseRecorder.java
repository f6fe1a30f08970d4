// Stand-in for the AWS Kinesis Firehose recorder (aws-android-sdk-kinesis), which is not served
// here; the analytics upload service behind it is outside this project. Records are kept on disk
// per stream, as the real recorder does, and submitAllRecords() hands them to no service: it
// counts them as delivered and removes them. For tests, the records that the recorder made last (the
// running app's) took are listed (getRecords).
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KinesisFirehoseRecorder {

    private final File directory;

    /** Every record saved by the recorder made last, in order. */
    private static List<String> records = new CopyOnWriteArrayList<>();

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider provider) {
        this.directory = new File(directory, "kinesis_firehose_records");
        records = new CopyOnWriteArrayList<>();
    }

    /** Appends the record to the stream's file. */
    public synchronized void saveRecord(String data, String streamName) {
        records.add(data);
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(directory, streamName), true)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save record", e);
        }
    }

    /** The records the recorder made last has saved so far, in order. */
    public static List<String> getRecords() {
        return new ArrayList<>(records);
    }

    /** Delivers every saved record; returns how many there were. */
    public synchronized long submitAllRecords() {
        long count = 0;
        File[] streams = directory.listFiles();
        if (streams == null) {
            return 0;
        }
        for (File stream : streams) {
            count += stream.length();
            stream.delete();
        }
        return count;
    }
}
