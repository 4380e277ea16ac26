/*
 * Checks that ListConcatTransformer, applied with lift, holds back each page of a finite
 * Observable and emits them as one list in order when the source completes.
 */
package com.jalnelix.tuwen.app.widget.rx;

import static org.junit.Assert.assertEquals;

import io.reactivex.Observable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListConcatTransformerTest {

    @Test
    public void pagesAreJoinedIntoOneListOnCompletion() {
        // The pages [a,b], [], [c] must come out as the single list [a,b,c]; toList gathers every
        // emission, so an extra one would fail the equality.
        List<List<String>> seen = Observable.just(Arrays.asList("a", "b"), Collections.<String>emptyList(), Arrays.asList("c"))
                .lift(new ListConcatTransformer<String>())
                .toList().blockingGet();
        assertEquals(Collections.singletonList(Arrays.asList("a", "b", "c")), seen);
    }
}
