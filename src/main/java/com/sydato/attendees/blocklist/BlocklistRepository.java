package com.sydato.attendees.blocklist;

import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import retrofit2.Response;

/**
 * Holds the signed-in user's {@link BlocklistInfo} for the open guide and shares it with every
 * screen as a flow. {@link #refreshBlocklistInfo()} reloads it from the backend in the
 * background; collectors get the current value at once and each newer one as it arrives.
 */
@Singleton
public class BlocklistRepository {

    private final MutableStateFlow<BlocklistInfo> blocklistInfo = StateFlowKt.MutableStateFlow(BlocklistInfo.EMPTY);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private BlocklistApi api;

    @Inject
    public BlocklistRepository() {
    }

    /** The latest block state; {@link BlocklistInfo#EMPTY} until a load succeeds. */
    public StateFlow<BlocklistInfo> getBlocklistInfo() {
        return blocklistInfo;
    }

    /**
     * Starts reloading the block state of the open guide and returns at once. Without a
     * signed-in user or an open guide the state is empty; a failed load keeps the last state.
     */
    public void refreshBlocklistInfo() {
        final long guideId = GlobalsUtil.GUIDE_ID;
        if (GlobalsUtil.CURRENT_USER == null || guideId < 0) {
            blocklistInfo.setValue(BlocklistInfo.EMPTY);
            return;
        }
        executor.execute(() -> {
            try {
                Response<BlocklistInfo> response = getApi().getBlocklistInfo(guideId).execute();
                if (response.isSuccessful() && response.body() != null) {
                    blocklistInfo.setValue(response.body());
                }
            } catch (IOException | RuntimeException ignored) {
                // Offline or a bad answer: the screens keep the state they have.
            }
        });
    }

    private synchronized BlocklistApi getApi() {
        if (api == null) {
            api = RetrofitProvider.newBuilderApi(BlocklistApi.class);
        }
        return api;
    }
}
