/*
 * Uploads one report file as an asynchronous task made of a single step. The constructor builds an
 * UploadStep from the tag, the checker, the callback and the request's appKey, and getSteps
 * exposes that list. The step copies the file to the path supplied by the checker, deletes the
 * original and uploads the copy. In finish it hands both paths back to the callback.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Task
 *
 */
public final class UploadTask extends TaskBase {

    public PatchState request;
    public List<TaskStep> steps = new ArrayList<TaskBase.TaskStep>();
    public ReportCallback callback;
    public AssetChecker session;
    public String reportTag;

    /**
     * @param r      r
     * @param tag    tag
     * @param cb     cb
     * @param filter filter参数
     */
    public UploadTask(PatchState r, ReportCallback cb, AssetChecker filter, String tag) {
        this.request = r;
        this.callback = cb;
        this.session = filter;
        this.reportTag = tag;
        UploadStep uploadStep = new UploadStep(tag, session, callback, r.appKey);
        // The list is cleared first so it holds exactly this one step.
        steps.clear();
        steps.add(uploadStep);
    }

    @Override
    public final List<TaskStep> getSteps() {
        return steps;
    }

    @Override
    public final boolean isAsync() {
        return true;
    }


    /**
     * 上传日志
     */
    public static final class UploadStep implements TaskStep {
        @Override
        public final int execute() {
            // 1003 is returned when the file is missing, fails validation or fails to upload; only
            // a successful upload gives 1000.
            int result = 1003;

            if (FileStore.exists(this.reportId) == false) {
                return result;
            }

            if (Validator.isValid(this.reportId) == false) {
                return result;
            }
            // 复制到新路径后删除原文件
            String newReportId = this.session.getFilePath();
            // The copy must come before the delete, or the original would be removed before its
            // contents reach the new path; the upload then reads the new path.
            FileStore.copy(this.reportId, newReportId);
            FileStore.delete(this.reportId);

            result = FileStore.upload(this.appKey, newReportId) ? 1000 : 1003;

            return result;
        }

        @Override
        public final void finish() {
            // Both the original and the new path are released, since which one exists depends on
            // where execute stopped.
            this.callback.release(this.reportId);
            this.callback.release(this.session.getFilePath());
        }

        public String reportId;
        public AssetChecker session;
        public ReportCallback callback;
        public String appKey;

        /**
         * @param reportId   reportId
         * @param filter     filter参数
         * @param callback   callback
         * @param bizChannel bizChannel
         */
        public UploadStep(String reportId, AssetChecker filter, ReportCallback callback, String bizChannel) {
            this.reportId = reportId;
            this.session = filter;
            this.callback = callback;
            this.appKey = bizChannel;
        }
    }
}
