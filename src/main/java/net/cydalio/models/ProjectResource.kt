/*
 * Combines the Resource and ProjectModel contracts and adds no members of its own.
 */
package net.cydalio.models

interface ProjectResource<ID> : Resource<ID>, ProjectModel<ID>
