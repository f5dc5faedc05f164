/*
 * Runnable that hands a course list and the loader's current weekTarget to the fragment's
 * showResult, with no error message.
 */
package cc.kind.child.ui.fragment;

import java.util.List;

class CourseUpdateRunnable implements Runnable {

    final BabyCurriculumLoader holder;

    private final List courses;

    CourseUpdateRunnable(BabyCurriculumLoader loader, List courses) {
        this.holder = loader;
        this.courses = courses;
    }

    @Override
    public void run() {
        holder.fragment.showResult(courses, holder.weekTarget, null);
    }
}
