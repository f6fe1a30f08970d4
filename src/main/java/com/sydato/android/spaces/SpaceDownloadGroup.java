/*
 * Downloads a new space by uid. getTasks fetches the space's details synchronously and turns each
 * icon image into a download task aimed at the file SpacesManager picks. afterDownload then stores
 * the space. getTasks must run first, because it sets the space field that afterDownload and
 * cleanUp use. An analytics event records whether the download completed.
 */
package com.sydato.android.spaces;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.models.Image;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.DownloadGroup;
import com.sydato.rxdownloader.DownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SpaceDownloadGroup extends DownloadGroup {

    private SpacesManager spacesManager = SpacesManager.get();
    private SpacesApi api = RetrofitProvider.newBuilderApi(SpacesApi.class);

    private String spaceUid;
    private Space space;

    public SpaceDownloadGroup(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    private void createDownloadEvent(boolean completed) {
        AnalyticsTrackerUtil.trackEvent(new SpaceTrackerEventBuilder(space, "SpaceDownload")
                        .addProperty("did_complete", completed)
                        .build());
    }

    private List<DownloadTask> generateSpaceTasks(Space space) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();

        // One task per icon image; a space with no icon images yields no tasks.
        for (Image spaceImage : space.getIconImage()) {
            tasks.add(
                    new DownloadTask(
                            spaceImage.getUrl(),
                            spacesManager.getFileForImage(space,
                                    "image",
                                    spaceImage)));
        }

        return tasks;
    }

    @Override
    public void afterDownload() throws IOException {
        // The space is handed to SpacesManager here, after the fetch and the download tasks, and
        // is recorded as a completed download.
        spacesManager.add(space);
        createDownloadEvent(true);
    }

    @Override
    public void cleanUp() {
        // Records the download as not completed.
        createDownloadEvent(false);
    }

    @Override
    public List<DownloadTask> getTasks() throws IOException {
        // execute() blocks on the network, so this must run off Android's main thread.
        Response<Space> response = api.getSpace(spaceUid).execute();

        if (!response.isSuccessful() || response.body() == null) {
            // An unsuccessful status or empty body is raised as an unchecked RuntimeException
            // rather than an IOException.
            throw new RuntimeException("Space fetch failed!");
        }

        space = response.body();
        // Stamps schema version 5, the same value DefaultSpace reports.
        space.setSchemaVersion(5);
        return generateSpaceTasks(space);
    }
}
