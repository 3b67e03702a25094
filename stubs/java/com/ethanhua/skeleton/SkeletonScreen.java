// Stand-in for the skeleton-loading library com.ethanhua.skeleton (not served): a placeholder
// screen shown while the content loads.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void hide();
}
