/*
 * Callback passed the index an updated text chunk begins from.
 */
package com.garvinor.interfaces;

public interface MPTextSpeakChunkUpdate {

    void onNextTextChunk(int updatedFromIndex);
}
