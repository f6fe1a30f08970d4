// Part of the backend stand-in (see BackendStandIn): the media of the sample guides' tours that
// live on the stand-in rather than in a bundle (a guidebook_tourmedia "file" of "{api}/media/..."):
// each is one second of silence as a WAV file.
package com.sydato.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class TourRoutes {

    private static final int SAMPLE_RATE = 8000;

    TourRoutes(BackendStandIn s) {
        s.route("GET", "/media/.+", call -> {
            String url = "{api}" + call.exchange.getRequestURI().getPath();
            for (JsonElement bundle : s.data.getAsJsonObject("bundles").asMap().values()) {
                JsonElement media = bundle.getAsJsonObject().getAsJsonObject("tables").get("guidebook_tourmedia");
                for (JsonElement row : media == null ? new JsonArray() : media.getAsJsonArray()) {
                    if (url.equals(row.getAsJsonObject().get("file").getAsString())) {
                        call.respond(200, "audio/wav", silence());
                        return;
                    }
                }
            }
            call.respond(404, new JsonObject());
        });
    }

    /** One second of 8-bit mono silence, as a WAV file. */
    private static byte[] silence() {
        ByteBuffer wav = ByteBuffer.allocate(44 + SAMPLE_RATE).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + SAMPLE_RATE).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(SAMPLE_RATE);
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        return wav.array();
    }
}
