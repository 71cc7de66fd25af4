/*
 * Names the two license kinds, community and enterprise edition, as enum constants.
 */
package ca.weblite.pdfocrx.app;

public enum License {
    COMMUNITY_EDITION,
    ENTERPRISE_EDITION;
    
}
