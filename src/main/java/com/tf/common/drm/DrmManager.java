/*
 * Builds a single DrmManager lazily from the provider class named by the tfo.common.io.drm system
 * property and forwards DRM queries, copies and deletes to that provider. String paths pass
 * through stripScheme. File arguments are first made canonical by resolvePath. If creation throws
 * once, for example because the property is unset, initFailed stays true and getInstance returns
 * null from then on without trying again.
 */
package com.tf.common.drm;

import com.tf.common.util.MemoryUtil;

import java.io.File;

public class DrmManager {

	protected static boolean initFailed = false;

	protected static volatile DrmManager instance;

	private DrmProvider provider;

	public static DrmManager getInstance() {
		String className = System.getProperty("tfo.common.io.drm");
		return createInstance(className);
	}

	public DrmManager(DrmProvider provider) {
		this.provider = provider;
	}

	private static synchronized DrmManager createInstance(String className) {
		if (instance != null || initFailed) {
			return instance;
		}
		synchronized (DrmManager.class) {
			if (instance == null) {
				try {
					DrmProvider provider = (DrmProvider) Class.forName(className).newInstance();
					instance = new DrmManager(provider);
				} catch (Throwable e) {
					// 어떤 예외가 발생해도 다시 시도하지 않음.
					initFailed = true;
				}
			}
		}
		return instance;
	}

	/**
	 * DRM Service에서 canonical path를 이용하도록 진행.
	 */
	private String resolvePath(File file) {
		String path = null;
		try {
			path = stripScheme(file.getCanonicalPath());
		} catch (Exception e) {
			// If canonical resolution throws, the File's own string form is used, and the scheme
			// is not stripped from it.
			path = file.toString();
		}
		return path;
	}
	/**
	 * 경로 앞의 Scheme 부분을 제거한다.
	 */
	private static String stripScheme(String path) {
		if (MemoryUtil.isEnabled()) {
			try {
				int index = path.indexOf("://");
				if (index >= 0) {
					index += 3;
				} else {
					index = path.indexOf(":") + 1;
				}
				path = path.substring(index);
			} catch (Exception e) {
				// ignore
			}
		}
		return path;
	}
	
	public final DrmFileResolver openDrmFile(String filePath) {
		filePath = stripScheme(filePath);
		// Each call returns a new resolver around the entity that the provider returns for the
		// stripped path.
		DrmEntity entity = getProvider().getEntity(filePath);
		return new DrmFileResolver(entity);
	}

	public final boolean isDrmEnabled() {
		return this.getProvider().isAvailable();
	}

	public DrmProvider getProvider() {
		return provider;
	}

	public final boolean isDrmProtected(String filePath) {
		filePath = stripScheme(filePath);
		return this.getProvider().isProtected(filePath);
	}
	
	/**
	 * DRM 컨텐츠를 복사한다. 파일 경로는 resolvePath 로 변환하여 사용한다.
	 */
	public final void copy(File from, File to) {
		getProvider().copyFile(resolvePath(from), resolvePath(to));
	}
	
	/**
	 * DRM 컨텐츠를 지운다. 파일 경로는 resolvePath 로 변환하여 사용한다.
	 */
	public final void delete(File file) {
		getProvider().delete(resolvePath(file));
	}
}
