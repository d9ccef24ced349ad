/*
 * Runs an interactive area editor as a game module, where each update first draws the scene and UI
 * and then handles input. Drawing runs the ECS engine with a DrawSystem over the SceneContainer's
 * entities, then layers the editor widgets on top. Logic reads widget state and hotkeys, then
 * adds, removes or duplicates entities in the scene and saves through AreaResource.
 * `selectedEntity` is re-read from the scene list on every logic pass and steers which side panel
 * is drawn and updated. `nextState` turns Run, New and Load requests into a preview module, a
 * fresh editor or a file browser; `init` and `teardown` flip global profiler and viewport settings
 * in opposite directions.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.physics.box2d.World
import ktx.box2d.createWorld
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.ecs.core.system.graphics.DrawSystem
import org.dalrato.kgame.engine.gameConfig
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.state.GameLevelState
import org.dalrato.kgame.engine.storage.TextureMetaStore
import org.dalrato.kgame.engine.tools.editor.area.components.AreaEntityEditor
import org.dalrato.kgame.engine.tools.editor.area.components.AreaMetaInfo
import org.dalrato.kgame.engine.tools.editor.area.components.MetaInfoEditor
import org.dalrato.kgame.engine.tools.editor.area.components.PlacementPreviewer
import org.dalrato.kgame.engine.tools.editor.area.components.SceneContainer
import org.dalrato.kgame.engine.tools.editor.area.components.SceneEntitySelector
import org.dalrato.kgame.engine.tools.runner.GamePreviewModule
import org.dalrato.kgame.engine.tools.ui.UiComponent
import org.dalrato.kgame.engine.tools.ui.components.Button
import org.dalrato.kgame.engine.tools.ui.components.CheckBox
import org.dalrato.kgame.engine.tools.ui.components.Dropdown
import org.dalrato.kgame.engine.tools.ui.components.IconList
import org.dalrato.kgame.engine.tools.ui.components.InputField
import org.dalrato.kgame.engine.tools.ui.components.TextSelectList
import org.dalrato.kgame.engine.tools.ui.controlDown
import org.dalrato.kgame.engine.tools.ui.enterClick
import org.dalrato.kgame.engine.tools.ui.font
import org.dalrato.kgame.engine.tools.ui.leftClick
import org.dalrato.kgame.engine.tools.ui.rightClick
import org.dalrato.kgame.engine.tools.ui.spriteBatch
import org.dalrato.kgame.engine.values.Tag
import org.dalrato.kgame.module.GameWorldModule

/**
 * The default area data gives an empty scene named "New Area" with zero vectors and no tags, and
 * the default config starts the type selector on GRAPHICS.
 */
class AreaEditor(
    override val engine: Engine,
    areaData: AreaData = AreaData(
        "New Area",
        listOf(),
        x(0f, 0f),
        x(0f, 0f),
        x(0f, 0f),
        listOf(),
        AreaMetaInfo(1, 5, 1, 1000)
    ),
    val config: AreaEditorConfig = AreaEditorConfig(EntityType.GRAPHICS)
) : GameModule() {

  // World used by collision entities
  private val world: World = createWorld().also {
    Log.debug("GameWorldModule Loaded World")
  }
  private val am = globals.assetManager
  /**
   * Keeps only assets whose key is a TextureRef, casting each value to TextureRegion, and wraps
   * each pair as a TextureMeta of id, region and tags; the resulting store feeds the icon list,
   * the search query and the background tiles.
   */
  private val textureStore = run {
    Log.info("Filtering ${am.assets.size}")
    val textureRegions = am.assets
        .filter { it.key is AssetRef.TextureRef }
        .map { it.key as AssetRef.TextureRef to it.value as TextureRegion }
    val metas = textureRegions.map {
      TextureMetaStore.TextureMeta(it.first.id, it.second, it.first.tags)
    }
    TextureMetaStore(*metas.toTypedArray())
  }
  /**
   * Kotlin initialises properties in declaration order, so `world` must stay above this line,
   * because converting collision data here creates bodies in it.
   */
  private val scene = SceneContainer(
      engine,
      dataEntitesToEntity(areaData.entities).toMutableList()
  )

  // -- UI --

  private var selectedEntity: AreaEntity? = null
  /**
   * Reads from and writes to the same `selectedEntity` instance that `draw` and `logic` pass in,
   * and is shown only when a graphic entity is selected.
   */
  private val areaEntityEditor = AreaEntityEditor()
  private val metaInfoEditor = MetaInfoEditor(areaData.metaInfo)
  private val sceneEntitySelector = SceneEntitySelector(scene)
  private var defaultScale: Float = 2f
  /**
   * Receives the value of `defaultScale` (2f) at construction, which is the same factor
   * `addSelectedIconToScene` uses to size placed textures.
   */
  private val placementPreviewer = PlacementPreviewer(defaultScale)
  private val areaResource = AreaResource("area")

  /// Texture search field
  private val textureSearchInputField = InputField(x(.05f, 8.55f), x(2.9f, .4f), "")

  /// Dropdown mode selector  field
  private val entityTypeSelector = Dropdown<EntityType>(
      position = x(3.1f, 8.65f),
      options = EntityType.values().toList(),
      selected = config.entityType.ordinal,
      text = { it.name }
  )
  /**
   * Index 3 in this list starts the editor on "Bleak"; the chosen name is passed to
   * `drawBackgroundTiles` each frame.
   */
  private val backgroundSelector = Dropdown<String>(
      position = x(4.6f, 8.65f),
      options = listOf("None", "Forest", "Noise", "Bleak"),
      selected = 3
  )
  /**
   * Toggled by its own click, and through `inputHandler`, which receives this checkbox.
   */
  private val displayGridCheckbox = CheckBox(x(6.2f, 8.65f), "Display Grid", false)
  private val displayBoundingBoxCheckbox = CheckBox(x(7.55f, 8.65f), "Bounding box", false)

  /// Scene selection list
  private val sceneItemsList = TextSelectList<AreaEntity>(
      position = x(.05f, .05f),
      size = x(2.9f, 4f),
      options = listOf(),
      text = { it.base.id }
  )

  /**
   * Its items are replaced every logic pass by the search query result, laid out at six per row
   * and up to nine rows.
   */
  private val iconSelector = IconList(
      position = x(.05f, 8f),
      itemSize = x(.497f, .497f),
      rowItems = 6,
      maxRows = 9,
      items = textureStore.textures.values.toList()
  )

  /**
   * These four buttons are only read by `userInput` and `nextState`; the Run and Load hotkeys set
   * `clicked` so they follow the same path as a mouse click.
   */
  private val saveButton = Button(x(9.1f, 8.63f), "Save")
  private val newButton = Button(x(10.25f, 8.63f), "New")
  private val loadButton = Button(x(10.85f, 8.63f), "Load")
  private val runButton = Button(x(12.1f, 8.63f), "Run Test")

  /**
   * Starts with the area's name and tags; tags are shown joined by commas and split on commas
   * again when saving or previewing.
   */
  private val filenameInputField = InputField(x(13.7f, 8.61f), x(2.2f, .3f), areaData.name)
  private val tagInputField = InputField(
      x(13.7f, 8.25f),
      x(2.2f, .3f),
      areaData.tags.joinToString(",")
  )

  /**
   * Always drawn and updated, whatever entity type is selected.
   */
  private val uiComponents = listOf<UiComponent>(
      displayGridCheckbox,
      entityTypeSelector,
      backgroundSelector,
      displayBoundingBoxCheckbox,
      sceneItemsList,
      runButton,
      saveButton,
      newButton,
      loadButton,
      filenameInputField,
      tagInputField
  )

  /**
   * Drawn and updated only in GRAPHICS mode, so the search field and icon list are hidden when
   * editing collisions.
   */
  private val uiComponentGraphicEntity = listOf<UiComponent>(
      textureSearchInputField,
      iconSelector
  )

  /**
   * Gathers every InputField from the toolbar, the graphics panel and both side editors, so
   * hotkeys can clear focus on all of them through `inputFields` before focusing a single one.
   */
  private val inputHandler = TextInputHandler(
      uiComponents.filterIsInstance<InputField>() +
          uiComponentGraphicEntity.filterIsInstance<InputField>() +
          areaEntityEditor.getInputs().filterIsInstance<InputField>() +
          metaInfoEditor.inputs.filterIsInstance<InputField>(),
      iconSelector,
      null,
      displayGridCheckbox,
      0.26666668f
  )

  /**
   * Puts the camera at the origin and gives both the shape renderer and the sprite batch its
   * combined matrix, so shapes and sprites share one coordinate space.
   */
  init {
    globals.drawGfx.camera
        .apply {
          position.set(0f, 0f, 0f)
          update()
          globals.drawGfx.shapeRenderer.projectionMatrix = combined
          globals.drawGfx.spriteBatch.projectionMatrix = combined
        }

    // Start DrawSystem
    engine.addSystem(DrawSystem())

    // Registers the entities that were built from the initial area data with the engine, so
    // DrawSystem renders them from the first frame.
    for (e in scene.items) {
      engine.addEntity(e.entity)
    }

    // Disable performance profiling
    EngineConfig.Debug.PROFILER = false
    // Reversed in `teardown`.
    gameConfig.performanceDrawOutsideViewport = true
  }

  /**
   * Order sets the stacking: background, then the engine's entity rendering, then the placement
   * preview, the UI areas, the grid and finally the widgets, so later calls paint over earlier
   * ones.
   */
  private fun draw() {
    drawBackgroundTiles(backgroundSelector.selectedOption(), textureStore)
    engine.update(Gdx.graphics.deltaTime)
    iconSelector.selected?.let { i ->
      placementPreviewer.draw(i)
    }
    drawUiAreas()

    if (displayGridCheckbox.checked) drawGrid()
    drawViewBox()

    for (it in uiComponents) {
      it.draw()
    }

    if (entityTypeSelector.selectedOption() == EntityType.GRAPHICS) {
      for (it in uiComponentGraphicEntity) {
        it.draw()
      }
    }
    drawSaveInfo()

    // The side panel depends on mode and selection: COLLISION mode shows the collision outlines, a
    // selected graphic shows its editor, and no selection shows the area meta editor. A selected
    // collision entity in GRAPHICS mode shows none of them.
    if (entityTypeSelector.selectedOption() == EntityType.COLLISION) {
      drawCollisionBoxes()
    } else if (selectedEntity != null && selectedEntity is GraphicEntity) {
      areaEntityEditor.draw(selectedEntity as GraphicEntity)
    } else if (selectedEntity == null) {
      metaInfoEditor.draw()
    }
    sceneEntitySelector.drawBoxAroundSelected(selectedEntity)
    if (displayBoundingBoxCheckbox.checked) {
      drawBoundingBox()
    }
  }

  /**
   * Orange outlines the scene's bounding box, and brown outlines the grid box, whose size is
   * multiplied by the grid size before padding. Both boxes are moved back by one grid size and
   * widened by twice it, so the padding appears on every side.
   */
  private fun drawBoundingBox() {
    val box = scene.boundingBox()
    val gridBox = scene.gridBox()
    val pad = EngineConfig.Engine.gridSize
    val sr = globals.drawGfx.shapeRenderer
    sr.begin(ShapeRenderer.ShapeType.Line)
    sr.color = Color.ORANGE
    sr.rect(
        (box.pos.dw() - Vector2(pad, pad)),
        (box.size.dw() + Vector2(pad * 2, pad * 2))
    )
    sr.color = Color.BROWN
    sr.rect(
        (gridBox.pos.dw() - Vector2(pad, pad)),
        (gridBox.size.dw().scl(pad) + Vector2(pad * 2, pad * 2))
    )
    sr.end()
  }

  /**
   * Collision positions are box centres, so each corner is the centre minus half the size; for
   * example, centre (2, 3) with size (0.5, 0.5) starts at (1.75, 2.75).
   */
  private fun drawCollisionBoxes() {
    val sr = globals.drawGfx.shapeRenderer
    sr.begin(ShapeRenderer.ShapeType.Line)
    sr.color = Color.BLUE
    scene.items.filterIsInstance<CollisionEntity>()
        .forEach {
          val entityPos = it.base.position
          val startPos = entityPos - it.base.size.copy().scl(0.5f)
          val posW = startPos.dw()
          val sizeW = it.base.size.dw()
          sr.rect(posW, sizeW)
        }
    sr.end()
  }

  /**
   * Refreshes both lists before reading selection, so the icon list matches the current search
   * text and the scene list holds only entities of the current type.
   */
  private fun logic() {
    // UI Logic
    iconSelector.items = query(
        textureStore.textures,
        textureSearchInputField.text
    )
    sceneItemsList.options = scene.areaEntities(entityTypeSelector.selectedOption())

    inputHandler.sceneSelected = selectedEntity
    // Clicking in the scene selects an entity only while no icon is chosen; with an icon chosen, a
    // left click places it instead in `userInput`.
    if (iconSelector.selected == null && (isInsideScene() && (leftClick() || rightClick()))) {
      sceneItemsList.select(
          sceneEntitySelector.select(entityTypeSelector.selectedOption(), sceneItemsList.selected)
      )
    }
    selectedEntity = sceneItemsList.selected

    // Picking an icon clears the selection, so the meta editor returns in place of the entity
    // editor.
    if (iconSelector.justClicked()) {
      selectedEntity = null
    }

    uiComponents.forEach { it.update() }

    if (entityTypeSelector.selectedOption() == EntityType.GRAPHICS) {
      uiComponentGraphicEntity.forEach { it.update() }

      // Only update if area is selected
      if (selectedEntity == null) {
        metaInfoEditor.update()
      }
    }

    // Only graphic entities have an editable panel; collision entities are changed only by add,
    // delete and duplicate.
    selectedEntity?.let { if (it is GraphicEntity) areaEntityEditor.update(it) }

    userInput(selectedEntity)
  }

  /**
   * Focus hotkeys (Ctrl+F for search, Ctrl+S for filename) clear focus on every field first when
   * they are about to focus, so only one field takes typed text; pressing again turns the focus
   * back off.
   */
  private fun userInput(selectedEntity: AreaEntity?) {
    // Texture search input
    if (findTextureSelected()) {
      if (!textureSearchInputField.selected) {
        inputHandler.inputFields.forEach { it.selected = false }
      }
      textureSearchInputField.selected = !textureSearchInputField.selected
    }

    if (selectedIconPlacedInScene()) {
      addSelectedIconToScene(iconSelector.selected)
    }

    if (runButtonHotkeyPressed()) {
      runButton.clicked = true
    }

    if (toggleBoundingBox()) {
      displayBoundingBoxCheckbox.checked = !displayBoundingBoxCheckbox.checked
    }

    if (saveKeyPressed()) {
      if (!filenameInputField.selected) {
        inputHandler.inputFields.forEach { it.selected = false }
      }
      filenameInputField.selected = !filenameInputField.selected
    }

    // Save Input
    if (saveButton.clicked || ((filenameInputField.selected || tagInputField.selected) && enterClick())) {
      filenameInputField.selected = false
      tagInputField.selected = false
      areaResource.save(
          scene,
          filenameInputField.text,
          tagInputField.text.split(","),
          metaInfoEditor.areaMetaInfo
      )
    }

    // The `else` keeps the swap to one per Tab press; without it the first branch would focus the
    // tag field and the second would move focus straight back.
    if (tabClicked() && filenameInputField.selected) {
      filenameInputField.selected = false
      tagInputField.selected = true
    } else if (tabClicked() && tagInputField.selected) {
      filenameInputField.selected = true
      tagInputField.selected = false
    }

    // Load Input
    if (loadKeyPressed()) {
      loadButton.clicked = true
    }

    if (addCollisionEntityPressed()) {
      addCollisionEntity()
    }

    // Ctrl+T cycles types with wraparound: with two options, index 1 becomes (1 + 1) % 2 = 0.
    if (nextEntityType()) {
      entityTypeSelector.selected =
          (entityTypeSelector.selected + 1) % entityTypeSelector.options.size
    }

    // Delete and copy input
    if (hasSelectedEntity()) {
      if (deleteKeyPressed()) removeEntity(selectedEntity!!)
      if (duplicateKeyPressed()) duplicateEntity(selectedEntity!!)
    }
  }

  /**
   * Drawing comes before logic, so changes made by input show on the next frame.
   */
  override fun update(delta: Float) {
    draw()
    logic()
  }

  override fun nextState(): GameModule {
    // Builds a separate engine and Box2D world for the preview and copies every entity into them,
    // shifted by the player start position. It also captures a snapshot of the area, so the
    // `previousModule` lambda can rebuild an editor from it with the same entity type.
    if (runButton.clicked) {
      val previewEngine = Engine()
      val previewWorld = createWorld()

      // Create entities
      for (e in scene.items) {
        Log.info("Added entity $e")
        val gameWorldPos = e.base.position.copy() + EngineConfig.Game.playerStartPos
        if (e is GraphicEntity) {
          previewEngine.addEntity(e.copy(base = e.base.copy(position = gameWorldPos)).entity)
        }
        if (e is CollisionEntity) {
          previewEngine.addEntity(
              e.copy(previewWorld, e.base.copy(position = gameWorldPos)).entity
          )
        }
      }
      val boundingBox = scene.boundingBox()
      val gridBox = scene.gridBox()
      val areaData = AreaData(
          filenameInputField.text,
          tagInputField.text.split(","),
          boundingBox.pos,
          boundingBox.size,
          gridBox.size,
          scene.items.map { toDataEntity(it) },
          metaInfoEditor.areaMetaInfo
      )
      val initConfig = AreaEditorConfig(entityTypeSelector.selectedOption())
      // The editor's world is released because this editor is being replaced; the returning editor
      // creates its own.
      world.dispose()
      return GamePreviewModule(
          Engine(),
          previousModule = { nextEngine, data -> AreaEditor(nextEngine, data, initConfig) },
          currentModule = GameWorldModule(previewEngine, previewWorld, GameLevelState()),
          data = areaData
      )
    }

    // A new editor keeps the current config but starts from the default empty area data.
    if (newButton.clicked || newButtonHotkeyPressed()) {
      world.dispose()
      return AreaEditor(Engine(), config = config)
    }
    // The browser gets this editor and its engine, and the world is left intact.
    if (loadButton.clicked) {
      return AreaFileBrowser(engine, this)
    }
    return this
  }

  /**
   * Collision data is turned into bodies in the editor world; graphic data needs no world.
   */
  private fun dataEntitesToEntity(entities: List<AreaEntityData>): List<AreaEntity> {
    return entities.map {
      when (it) {
        is CollisionEntityData -> it.toCollisionEntity(world)
        is GraphicEntityData -> it.toGraphicalEntity()
      }
    }
  }

  /**
   * Returns without changes if the resource load gives null; otherwise it replaces the scene's
   * entities and refills the tag and filename fields from the loaded data.
   */
  private fun loadFromFile(file: String) {
    val data = areaResource.load("Simple Scene") ?: return
    val areaEntities = dataEntitesToEntity(data.entities)
    scene.load(areaEntities)
    tagInputField.text = data.tags.joinToString(",")
    filenameInputField.text = data.name
  }

  private fun addCollisionEntity() {
    // 0.5 x 0.5 box centred on the pointer; position is the box centre.
    val collisionSize = x(.5f, .5f)
    val mousePos = scaledPointer()
    scene.add(
        CollisionEntity(
            world,
            BaseEntityData(mousePos, collisionSize, true)
        )
    )
  }

  /// KEY INPUTS
  private fun findTextureSelected(): Boolean {
    // Each hotkey pairs a held modifier with a just-pressed key, so the action fires once per key
    // press rather than every frame the key is down.
    return Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) &&
        Gdx.input.isKeyJustPressed(Input.Keys.F)
  }

  private fun selectedIconPlacedInScene(): Boolean {
    // Only a left click places; a right click with an icon chosen does nothing here.
    return iconSelector.selected != null && leftClick() && isInsideScene()
  }

  private fun hasSelectedEntity() = selectedEntity != null

  private fun deleteKeyPressed() = Gdx.input.isKeyJustPressed(Input.Keys.FORWARD_DEL)
  /**
   * This one and the New hotkey check the left Control key directly rather than `controlDown()`.
   */
  private fun runButtonHotkeyPressed() =
    Gdx.input.isKeyJustPressed(Input.Keys.R) && Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)

  private fun newButtonHotkeyPressed() =
      Gdx.input.isKeyJustPressed(Input.Keys.N) && Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)
  private fun duplicateKeyPressed() = Gdx.input.isKeyJustPressed(Input.Keys.D)

  private fun saveKeyPressed(): Boolean {
    return controlDown() && Gdx.input.isKeyJustPressed(Input.Keys.S)
  }

  private fun loadKeyPressed(): Boolean {
    return controlDown() && Gdx.input.isKeyJustPressed(Input.Keys.L)
  }

  private fun addCollisionEntityPressed(): Boolean {
    // A adds a collision box only in COLLISION mode.
    return entityTypeSelector.selectedOption() == EntityType.COLLISION &&
        Gdx.input.isKeyJustPressed(Input.Keys.A)
  }

  private fun nextEntityType(): Boolean {
    return controlDown() && Gdx.input.isKeyJustPressed(Input.Keys.T)
  }

  private fun toggleBoundingBox(): Boolean {
    return controlDown() && Gdx.input.isKeyJustPressed(Input.Keys.B)
  }

  private fun tabClicked(): Boolean {
    return Gdx.input.isKeyJustPressed(Input.Keys.TAB)
  }

  /// KEY INPUT ENDS
  private fun addSelectedIconToScene(selected: TextureMetaStore.TextureMeta?) {
    selected ?: return
    val pos = scaledPointer()
    // The size is the texture's pixel size divided by 120, times `defaultScale`; for example, a
    // 240×120 texture becomes 2×1, then 4×2.
    val (sx, sy) =
      Vector2(
          selected.textureSize.first.toFloat() / 120f,
          selected.textureSize.second.toFloat() / 120f
      ).scl(defaultScale)
    // Any texture tagged BACKGROUND gets layer -5 and all others get layer 0.
    val layer = if (selected.tags.any { it == Tag.BACKGROUND }) -5 else 0

    val graphicData = GraphicEntityData(
        textureId = selected.name,
        position = pos,
        size = x(sx, sy),
        layer = layer,
        opacity = 1f,
        shadow = false,
        shadowOpacity = 0.5f,
        shadowSize = 0.5f,
        shadowOffset = x(0f, 0f),
        boundingBox = true
    )

    // The base data repeats the position and size stored in `graphicData`, so both describe the
    // same placement.
    val tileGraphic = GraphicEntity(
        BaseEntityData(pos, x(sx, sy), true),
        selected,
        graphicData
    )
    scene.add(tileGraphic)
  }

  /**
   * Clearing the list selection makes the next logic pass set `selectedEntity` to null.
   */
  private fun removeEntity(entity: AreaEntity) {
    scene.remove(entity)
    sceneItemsList.selected = null
  }

  /**
   * Collision copies are created in the editor's world; graphic copies need none.
   */
  private fun duplicateEntity(entity: AreaEntity) {
    val newEntity = when (entity) {
      is GraphicEntity -> entity.deepCopy(true)
      is CollisionEntity -> entity.deepCopy(true, world)
    }
    scene.add(newEntity)
  }

  /**
   * Unlike `duplicateEntity`, this passes false and reuses the entity's own world for collision
   * copies.
   */
  private fun deepCopy(entity: AreaEntity): AreaEntity {
    return when (entity) {
      is GraphicEntity -> entity.deepCopy(false)
      is CollisionEntity -> entity.deepCopy(false, entity.world)
    }
  }

  /**
   * Converts a live entity back into saveable data; for graphics the texture id is `gfx.name`, the
   * same name stored as `textureId` when the icon was placed.
   */
  private fun toDataEntity(entity: AreaEntity): AreaEntityData {
    return when (entity) {
      is CollisionEntity -> CollisionEntityData(
          entity.base.id,
          entity.base.position,
          entity.base.size,
          entity.base.boundingBox
      )

      is GraphicEntity -> GraphicEntityData(
          entity.base.id,
          entity.gfx.name,
          entity.base.position,
          entity.base.size,
          entity.data.layer,
          entity.data.opacity,
          entity.data.shadow,
          entity.data.shadowOpacity,
          entity.data.shadowSize,
          entity.data.shadowOffset,
          entity.data.boundingBox
      )
    }
  }

  /**
   * Labels sit at fixed pixel coordinates beside the filename and tag fields, unlike the unit
   * coordinates given to the widgets.
   */
  private fun drawSaveInfo() {
    spriteBatch.begin()
    font.color = Color.WHITE
    font.draw(spriteBatch, "File:", 1572f, 1056f)
    font.draw(spriteBatch, "Tags:", 1572f, 1020f)
    spriteBatch.end()
  }

  /**
   * Restores the profiler flag and viewport setting that `init` changed.
   */
  override fun teardown() {
    EngineConfig.Debug.PROFILER = true
    gameConfig.performanceDrawOutsideViewport = false
  }
}
