package cc.kind.child.ui.activity;

import cc.kind.child.bean.TeacherInfo;

/**
 * Carries cached teacher info to the UI thread so it renders before the network reply.
 */
class TeacherInfoUpdateRunnable implements Runnable {

    private final TeacherInfo info;

    final TeacherInfoRequestCallback owner;

    TeacherInfoUpdateRunnable(TeacherInfoRequestCallback owner,
            TeacherInfo bean) {
        this.owner = owner;
        this.info = bean;
    }

    @Override
    public void run() {
        owner.renderTeacherInfo(info);
    }
}
