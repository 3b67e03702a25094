/*
 * Installs a package of native libraries in three steps, added in this order: prepare, verify,
 * save. Prepare copies the package from the key path, checks it and extracts it. Verify checks the
 * MD5 of each extracted library. Save copies the libraries into the install directory and marks
 * the PatchState as ready. Each step returns 1000 on success or 1003 on failure, and each step's
 * onFailure reports the base path.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OfflineDownloadTask extends TaskBase {
	public Context appContext;
	public PatchState config;
	public ReportConfig helper;
	public String key;
	
	public NativeChecker pathResolver;
	public ReportCallback reporter;

	public List<TaskStep> steps = new ArrayList<>();

	/**
	 * The steps share the same pathResolver, reporter and config objects, so the files that
	 * prepare extracts are the ones verify and save read.
	 */
	public OfflineDownloadTask(String key, PatchState config, Context mContext, ReportConfig dataserver, ReportCallback statisticsDAO, NativeChecker pathResolver1) {
		this.key = key;
		this.config = config;
		this.appContext = mContext;
		this.helper = dataserver;
		this.reporter = statisticsDAO;
		this.pathResolver = pathResolver1;
		
		NativeLibInfo fileList = config.libInfo;
		PrepareStep prepareStep  = new PrepareStep(key,pathResolver,mContext,statisticsDAO);
		steps.add(prepareStep);
		FileVerifyStep fileVerifyStep = new FileVerifyStep(mContext,fileList,pathResolver,statisticsDAO);
		steps.add(fileVerifyStep);
		FileSaveStep fileSaveStep = new FileSaveStep(pathResolver,statisticsDAO,config,mContext,dataserver);
		steps.add(fileSaveStep);
	}

	@Override
	public final boolean isValid() {
		// The task is valid only with a non-empty key, a config holding libInfo, a context and a
		// pathResolver.
		if (TextUtils.isEmpty(this.key) || this.config == null || this.config.libInfo == null) {
			return false;
		}
		if (appContext == null) {
			return false;
		}
		if (pathResolver == null) {
			return false;
		}
		return true;
	}

	@Override
    public final List<TaskStep> getSteps() {
        return this.steps;
    }

	public static final class FileSaveStep implements TaskStep {
		public Context appContext;
		public ReportConfig helper;
		public PatchState config;

		public NativeChecker pathResolver;
		public ReportCallback reporter;
		
		public FileSaveStep(NativeChecker pathResolver, ReportCallback reporter, PatchState config, Context appContext, ReportConfig helper) {
			this.pathResolver = pathResolver;
			this.reporter = reporter;
			this.config = config;
			this.appContext = appContext;
			this.helper = helper;
		}

		@Override
		public final int execute() {
			NativeLibInfo fileList = this.config.libInfo;
			//创建指定目录
			FileStore.makeDirs(this.pathResolver.getInstallDir());
			for (int i = 0; i < fileList.getLibraries().size(); i++) {
				NativeLib file = (NativeLib) fileList.getLibraries().get(i);
				String fname = file.name;
				try {
					// The shared pathBuilder is reset to the base path on each pass before the
					// joined root and file name are appended, so paths do not build up across
					// libraries.
					BaseStore pathResolver = this.pathResolver;
					String sourcePath = NativeChecker.joinPath(pathResolver.rootDir, fname);
					PathBuilder builder = pathResolver.pathBuilder;
					builder.path = pathResolver.getBasePath();
					builder.append(sourcePath);
					FileStore.copy(builder.path, this.pathResolver.getDestPath(fname));
				} catch (Throwable e) {
					// The first failed copy stops the step, and libraries already copied stay in
					// place.
					return 1003;
				}
			}
			PatchState pathResolver = this.config;
			// The state is marked ready and saved only after every library has been copied.
			pathResolver.ready = true;
			pathResolver.save(this.appContext, this.helper);
			return 1000;
		}

		@Override
		public final void onFailure() {
			this.reporter.report(this.pathResolver.getBasePath());
			// Besides reporting, a failed save clears the stored PatchState.
			PatchState.clear(this.appContext, this.helper);
		}
	}

	public static final class FileVerifyStep implements TaskStep {
		public NativeLibInfo fileList;

		public NativeChecker pathResolver;
		public ReportCallback reporter;

		public FileVerifyStep(Context context, NativeLibInfo fileList2, NativeChecker pathResolver1, ReportCallback statisticsDAO) {
			this.fileList = fileList2;
			this.pathResolver = pathResolver1;
			this.reporter = statisticsDAO;
		}

		@Override
		public final int execute() {
			boolean passFlag;
			NativeLibInfo fileList = this.fileList;
			BaseStore pathResolver = this.pathResolver;
			// A missing resolver or a null library list fails the check, while an empty list
			// passes because the loop finds no entry to reject.
			if (pathResolver == null || fileList.libraries == null) {
				passFlag = false;
			} else {
				Iterator<NativeLib> it = fileList.libraries.iterator();
				while (true) {
					if (!it.hasNext()) {
						passFlag = true;
						break;
					}
					NativeLib file = it.next();
					String fname = file.name;
					String fileMd5 = file.md5;
					// Each library needs a non-empty name and MD5, and its extracted file must
					// match that checksum; the first mismatch fails the whole step.
					if (TextUtils.isEmpty(fname) || TextUtils.isEmpty(fileMd5)) {
						passFlag = false;
						break;
					}
					String sourcePath = NativeChecker.joinPath(pathResolver.rootDir, fname);
					PathBuilder builder = pathResolver.pathBuilder;
					builder.path = pathResolver.getBasePath();
					builder.append(sourcePath);
					if (!FileStore.checkMd5(fileMd5, builder.path)) {
						passFlag = false;
						break;
					}
				}
			}
			if (passFlag) {
				return 1000;
			}
			return 1003;
		}

		@Override
		public final void onFailure() {
			this.reporter.report(this.pathResolver.getBasePath());
		}
	}

	public static final class PrepareStep implements TaskStep {
		public String key;
		
		public NativeChecker pathResolver;
		public ReportCallback reporter;

		public PrepareStep(String keyParam,NativeChecker pathResolverParam,Context context, ReportCallback statisticsDAO) {
			this.key = keyParam;
			this.pathResolver = pathResolverParam;
			this.reporter = statisticsDAO;
		}

		@Override
		public final int execute() {
			try {
				// The key is used as the source path of the package copy.
				FileStore.copy(this.key, this.pathResolver.getPackagePath());
				// Extraction runs only after the copied package passes Validator; any throwable
				// during copy, check or extraction yields 1003.
				if (!Validator.isValid(this.pathResolver.getPackagePath())) {
					return 1003;
				}
				FileStore.extract(this.pathResolver.getPackagePath(), this.pathResolver);
				return 1000;
			} catch (Throwable e) {
				return 1003;
			}
		}

		@Override
		public final void onFailure() {
			this.reporter.report(this.pathResolver.getBasePath());
		}
	}
}
