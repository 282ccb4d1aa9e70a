package com.lordedor.office.service.common;

/**
 * Told the link areas of a page while a converter draws it.
 */
public interface HyperLinkCallback {
}
