package com.lordedor.office.service.common;

/**
 * A link area of a page that a converter hands out (the HWP engine's stand-in finds none).
 */
public class HyperLinkInfo {
}
