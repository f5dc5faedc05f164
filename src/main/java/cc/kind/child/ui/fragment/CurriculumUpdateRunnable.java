/*
 * Runnable posted to the UI thread by BabyCurriculumLoadTask to show cached curriculum data with
 * the task's current weekTarget and no error message.
 */
package cc.kind.child.ui.fragment;

import java.util.List;

class CurriculumUpdateRunnable implements Runnable {

    final BabyCurriculumLoadTask loader;

    private final List curriculum;

    CurriculumUpdateRunnable(BabyCurriculumLoadTask loader, List curriculum) {
        this.loader = loader;
        this.curriculum = curriculum;
    }

    @Override
    public void run() {
        loader.fragment.showCurriculum(curriculum, loader.weekTarget, null);
    }
}
