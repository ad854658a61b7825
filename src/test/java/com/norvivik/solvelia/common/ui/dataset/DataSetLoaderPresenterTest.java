package com.norvivik.solvelia.common.ui.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.norvivik.solvelia.common.data.DataException;
import com.norvivik.solvelia.common.data.DataSet;
import com.norvivik.solvelia.common.data.PageCallable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Paging as the list screens use it: the first page, then pages after it until a short one, and
 * a failed page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSetLoaderPresenterTest {

    private final RecordingUi ui = new RecordingUi();
    private final DataSetLoaderPresenter<String> presenter = new DataSetLoaderPresenter<>(1);
    private final List<Integer> requestedPages = new ArrayList<>();

    @Before
    public void takeUi() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        presenter.onTakeUi(activity, activity.getSupportLoaderManager(), ui);
    }

    @Test
    public void pagesAppendUntilAShortPage() throws Exception {
        presenter.load(pages(Arrays.asList("a", "b"), Arrays.asList("c")));
        awaitResults(1);
        assertEquals(DataSetLoadAction.LOAD, ui.loading.get(0));
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(ui.last.loadedResources()));
        assertTrue(ui.last.currentPage().hasNext());

        presenter.loadMore();
        awaitResults(2);
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(ui.last.loadedResources()));
        assertFalse(ui.last.currentPage().hasNext());
        assertEquals(Arrays.asList(1, 2), requestedPages);

        presenter.loadMore();
        assertEquals(2, ui.loading.size());

        presenter.reload();
        awaitResults(3);
        assertEquals(DataSetLoadAction.RELOAD, ui.loading.get(2));
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(ui.last.loadedResources()));
    }

    @Test
    public void aFailedPageIsReportedWithItsError() throws Exception {
        final DataException failure = new DataException("网络错误");
        presenter.load(new PageCallable.Simple<String>(1, 2) {
            @Override protected Collection<String> loadResources(int pageIndex) throws DataException {
                throw failure;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (ui.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertSame(failure, ui.error);
        assertEquals(DataSetLoadAction.LOAD, ui.errorAction);
    }

    private PageCallable<String> pages(final List<String>... pages) {
        return new PageCallable.Simple<String>(1, 2) {
            @Override protected Collection<String> loadResources(int pageIndex) {
                requestedPages.add(pageIndex);
                return pages[pageIndex - 1];
            }
        };
    }

    private void awaitResults(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ui.results < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, ui.results);
    }

    static class RecordingUi implements DataSetUiController<String> {
        final List<DataSetLoadAction> loading = new ArrayList<>();
        int results;
        DataSet<String> last;
        Exception error;
        DataSetLoadAction errorAction;

        @Override public void showLoading(DataSetLoadAction action) {
            loading.add(action);
        }

        @Override public void showLoadError(DataSetLoadAction action, Exception error) {
            this.errorAction = action;
            this.error = error;
        }

        @Override public void showLoadResult(DataSetLoadAction action, DataSet<String> dataSet) {
            results++;
            last = dataSet;
        }

        @Override public void reset() {
        }
    }
}
