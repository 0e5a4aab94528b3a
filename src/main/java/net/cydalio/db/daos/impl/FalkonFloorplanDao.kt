/*
 * Joins the floorplan DAO and the sheet DAO's callback into one interface.
 */
package net.cydalio.db.daos.impl

import net.cydalio.db.daos.FloorplanDao
import net.cydalio.db.daos.SheetDao

interface FalkonFloorplanDao : FloorplanDao, SheetDao.Callback
