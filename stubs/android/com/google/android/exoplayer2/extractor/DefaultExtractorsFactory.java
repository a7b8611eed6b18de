// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): the default container format readers.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
