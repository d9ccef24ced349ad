/*
 * An area editor module that builds a scene of graphic and collision entities from area data and
 * draws it each frame with an editor UI on top. Mouse clicks and keyboard shortcuts place, select,
 * delete, duplicate, save and load entities. update always calls draw before logic, so input read
 * in logic shows up in the next frame's drawing, and nextState is checked afterwards to switch to
 * a test run, a fresh editor or a file browser. One Box2D world owned by the editor backs every
 * collision entity and is disposed when leaving for a test run or a new editor.
 */
package org.dalrato.kgame.engine.tools.editor.area

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import ktx.box2d.createWorld
import ktx.graphics.rect
import org.dalrato.kgame.engine.EngineConfig
import org.dalrato.kgame.engine.GameModule
import org.dalrato.kgame.engine.Log
import org.dalrato.kgame.engine.globals
import org.dalrato.kgame.engine.asset.AssetManager
import org.dalrato.kgame.engine.asset.AssetRef
import org.dalrato.kgame.engine.ecs.system.graphics.DrawSystem
import org.dalrato.kgame.engine.input.scaledPointer
import org.dalrato.kgame.engine.math.component1
import org.dalrato.kgame.engine.math.component2
import org.dalrato.kgame.engine.math.copy
import org.dalrato.kgame.engine.math.dw
import org.dalrato.kgame.engine.math.minus
import org.dalrato.kgame.engine.math.plus
import org.dalrato.kgame.engine.math.x
import org.dalrato.kgame.engine.state.GameState
import org.dalrato.kgame.engine.storage.TextureMetaStore
import org.dalrato.kgame.engine.tools.editor.area.components.AreaEntityEditor
import org.dalrato.kgame.engine.tools.editor.area.components.PlacementPreviewer
import org.dalrato.kgame.engine.tools.editor.area.components.SceneContainer
import org.dalrato.kgame.engine.tools.editor.area.components.SceneEntitySelector
import org.dalrato.kgame.engine.tools.runner.GamePreviewModule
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
import org.dalrato.kgame.engine.values.Tag
import org.dalrato.kgame.module.GameWorldModule

/**
 * With no arguments, the editor starts from an area named "New Area" that has no tags, no entities
 * and zero vectors for position and sizes.
 */
class AreaEditor(
    override val engine: Engine,
    areaData: AreaData = AreaData(
        "New Area",
        emptyList(),
        x(0f, 0f),
        x(0f, 0f),
        x(0f, 0f),
        emptyList()
    ),
    val config: AreaEditorConfig = AreaEditorConfig(EntityType.GRAPHICS),
) : GameModule {

    /**
     * Property initializers run in declaration order, so the world must exist before the scene is
     * built, because collision entities converted in dataEntitesToEntity are bound to it.
     */
    private val world = createWorld().also { Log.debug("GameWorldModule Loaded World") }
    private val am: AssetManager = globals.assetManager

    /**
     * Keeps only asset entries whose key is a TextureRef and casts each value to TextureRegion;
     * the as cast throws if such a key maps to anything else.
     */
    private val textureStore = run {
        Log.info("Filtering ${am.assets.size}")

        val textureMetas = am.assets
            .filterKeys { it is AssetRef.TextureRef }
            .map { it.key as AssetRef.TextureRef to it.value as TextureRegion }
            .map { (ref, tex) -> TextureMetaStore.TextureMeta(ref.id, tex, ref.tags) }
            .toTypedArray()

        TextureMetaStore(*textureMetas)
    }

    // Scene
    private val scene = SceneContainer(engine, dataEntitesToEntity(areaData.entities).toMutableList())
    /**
     * Read again from sceneItemsList.selected on every logic pass, so the list's selection is the
     * real source of truth.
     */
    private var selectedEntity: AreaEntity? = null
    private val areaEntityEditor = AreaEntityEditor()
    private val sceneEntitySelector = SceneEntitySelector(scene)

    // Stuff you need to place things in the scene
    private var defaultScale = 2f // scales width and height of placed textures
    /**
     * The Float is passed by value, so later changes to defaultScale do not reach the previewer,
     * though addSelectedIconToScene reads the current value.
     */
    private val placementPreviewer = PlacementPreviewer(defaultScale)

    private val areaResource = AreaResource("area")

    // ui components
    private val textureSearchInputField = InputField(x(0.05f, 8.55f), x(2.9f, 0.4f), "")
    /**
     * The starting index is the ordinal of config.entityType, which lines up because the options
     * are EntityType.values() in declaration order.
     */
    private val entityTypeSelector = Dropdown(x(3.1f, 8.65f), EntityType.values().toList(), config.entityType.ordinal) { it.text }
    /**
     * Index 3 makes "Bleak" the default background.
     */
    private val backgroundSelector = Dropdown(x(4.6f, 8.65f), listOf("None", "Forest", "Noise", "Bleak"), 3)
    private val displayGridCheckbox = CheckBox(x(6.2f, 8.65f), "Display Grid", false)
    private val displayBoundingBoxCheckbox = CheckBox(x(7.55f, 8.65f), "Bounding box", false)
    /**
     * Entries are labelled by base.id, and the options are replaced on every logic pass with the
     * entities of the current type.
     */
    private val sceneItemsList = TextSelectList(x(0.05f, 0.05f), x(2.9f, 4f), emptyList<AreaEntity>()) { it.base.id }
    private val iconSelector = IconList(x(0.05f, 8f), x(0.497f, 0.497f), 6, 9, textureStore.textures.values.toList())
    private val saveButton = Button(x(9.1f, 8.63f), "Save")
    private val newButton = Button(x(10.25f, 8.63f), "New")
    private val loadButton = Button(x(10.85f, 8.63f), "Load")
    private val runButton = Button(x(12.1f, 8.63f), "Run Test")
    private val filenameInputField = InputField(x(13.7f, 8.61f), x(2.2f, 0.3f), areaData.name)
    private val tagInputField = InputField(x(13.7f, 8.25f), x(2.2f, .3f), areaData.tags.joinToString(","))

    /**
     * Drawn and updated every frame in this order; the graphics-only group below is drawn and
     * updated only while GRAPHICS is the selected type.
     */
    private val uiComponents = listOf(
        displayGridCheckbox, entityTypeSelector, backgroundSelector, displayBoundingBoxCheckbox, sceneItemsList, runButton, saveButton, newButton, loadButton, filenameInputField, tagInputField,
    )

    private val uiComponentGraphicEntity = listOf(
        textureSearchInputField, iconSelector
    )

    /**
     * Gathers every InputField from all three groups, so shortcuts can deselect all fields at once
     * before focusing one.
     */
    private val inputHandler = run {
        val inputFields =
            uiComponents.filterIsInstance<InputField>() +
                    uiComponentGraphicEntity.filterIsInstance<InputField>() +
                    areaEntityEditor.inputs.filterIsInstance<InputField>()

        TextInputHandler(inputFields, iconSelector, null, displayGridCheckbox, 0.26666668f)
    }

    /**
     * Resets the shared camera to the origin and binds both renderers to its combined matrix, then
     * registers a DrawSystem and every scene entity with the engine.
     */
    init {
        // Camera setup
        val camera = globals.drawGfx.camera
        camera.position.set(0f, 0f, 0f)
        camera.update()
        globals.drawGfx.shapeRenderer.projectionMatrix = camera.combined
        globals.drawGfx.spriteBatch.projectionMatrix = camera.combined

        engine.addSystem(DrawSystem())

        for (entity in scene.items) {
            engine.addEntity(entity.entity)
        }
    }

    /**
     * Labels are drawn at fixed pixel coordinates beside the filename and tag input fields.
     */
    private fun drawSaveInfo() {
        spriteBatch.begin()
        font.color = Color.WHITE
        font.draw(spriteBatch, "File:", 1572f, 1056f)
        font.draw(spriteBatch, "Tags:", 1572f, 1020f)
        spriteBatch.end()
    }

    /**
     * These are global flags, so they stay changed until teardown restores them.
     */
    override fun setup() {
        EngineConfig.Debug.PROFILER = false
        EngineConfig.Performance.DRAW_OUTSIDE_VIEWPORT = true
    }

    override fun teardown() {
        EngineConfig.Debug.PROFILER = true
        EngineConfig.Performance.DRAW_OUTSIDE_VIEWPORT = false
    }

    /**
     * Drawing comes first, so this frame shows the state left by the previous logic pass.
     */
    override fun update(delta: Float) {
        draw()
        logic()
    }

    /**
     * Checked in priority order: run, then new, then load. A click on Run takes precedence even if
     * New was also triggered in the same frame.
     */
    override fun nextState(): GameModule {
        if (runButton.clicked) {
            // The test run gets its own engine and world. Each entity is copied, with its position
            // shifted by playerStartPos. For example, an entity at (1,2) with a start position of
            // (10,5) is placed at (11,7).
            val e = Engine()
            val world = createWorld()
            for (entity in scene.items) {
                Log.info("Added entity $entity")
                // The offset is added to a copy of the position rather than to the editor entity's
                // own vector.
                val gameWorldPos = entity.base.position.copy() + EngineConfig.Game.playerStartPos
                when (entity) {
                    is GraphicEntity -> e.addEntity(entity.copy(base = entity.base.copy(position = gameWorldPos)).entity)
                    is CollisionEntity -> {
                        val data = entity.base.copy(position = gameWorldPos)
                        e.addEntity(entity.copy(world, data).entity)
                    }
                }
            }
            val boundingBox = scene.boundingBox()
            val gridBox = scene.gridBox()

            // The snapshot uses the unshifted editor positions. Splitting empty tag text yields a
            // list holding one empty string.
            val areaData = AreaData(
                filenameInputField.text,
                tagInputField.text.split(","),
                boundingBox.pos,
                boundingBox.size,
                gridBox.size,
                scene.items.map { it.toDataEntity() }
            )
            // Keeps the current entity type so that the editor rebuilt after the test run opens in
            // the same mode.
            val initConfig = AreaEditorConfig(entityTypeSelector.selectedOption())
            // The local val world shadows the property, so this.world is needed to dispose the
            // editor's own world rather than the test run's.
            this.world.dispose()
            return GamePreviewModule(
                Engine(),
                { engine, data -> AreaEditor(engine, data, initConfig) },
                GameWorldModule(e, world, GameState()),
                areaData,
            )
        } else if (newButton.clicked || newButtonHotkeyPressed()) {
            // A new editor creates its own world, so this one is disposed, and the new editor
            // starts from the default empty area with the same config.
            world.dispose()
            return AreaEditor(Engine(), config = config)
        } else if (loadButton.clicked) {
            // The world is not disposed here, because the browser receives this editor instance.
            return AreaFileBrowser(engine, this)
        } else {
            return this
        }
    }


    /**
     * Order matters because later calls paint over earlier ones. The background comes first, then
     * the entities drawn by the engine, the placement preview and the UI, and the selection and
     * bounding boxes come last.
     */
    private fun draw() {
        drawBackgroundTiles(backgroundSelector.selectedOption(), textureStore)
        // Running the engine here is what renders the scene entities through DrawSystem.
        engine.update(Gdx.graphics.deltaTime)

        iconSelector.selected?.let {
            placementPreviewer.draw(it)
        }

        drawUiAreas()
        if (displayGridCheckbox.checked) drawGrid()

        drawViewBox()

        uiComponents.forEach { it.draw() }
        if (entityTypeSelector.selectedOption() == EntityType.GRAPHICS)
            uiComponentGraphicEntity.forEach { it.draw() }

        drawSaveInfo()

        if (entityTypeSelector.selectedOption() == EntityType.COLLISION) drawCollisionBoxes()

        (selectedEntity as? GraphicEntity)?.let { areaEntityEditor.draw(it) }

        sceneEntitySelector.drawBoxAroundSelected(selectedEntity)

        if (displayBoundingBoxCheckbox.checked) drawBoundingBox()
    }

    /**
     * Both boxes are widened by one gridSize on every side before conversion with dw. For example,
     * with gridSize 1 a box at (2,3) of size (4,4) becomes a box at (1,2) of size (6,6). The grid
     * box size is in cells, so it is first scaled by gridSize.
     */
    private fun drawBoundingBox() {
        val box = scene.boundingBox()
        val gridBox = scene.gridBox()

        val gridSize = EngineConfig.Engine.gridSize

        val sr = globals.drawGfx.shapeRenderer

        sr.begin(ShapeRenderer.ShapeType.Line)

        sr.color = Color.ORANGE
        sr.rect(box.pos.dw() - Vector2(gridSize, gridSize), box.size.dw() + Vector2(gridSize * 2f, gridSize * 2f))

        sr.color = Color.BROWN
        sr.rect(gridBox.pos.dw() - Vector2(gridSize, gridSize), gridBox.size.dw().scl(EngineConfig.Engine.gridSize) + Vector2(gridSize * 2f, gridSize * 2f))
        sr.end()
    }

    /**
     * A collision entity's position is its center, so each outline starts at the position minus
     * half the size. For example, position (3,3) with size (1,2) gives a corner at (2.5,2).
     */
    private fun drawCollisionBoxes() {
        val gameShapeRenderer = globals.drawGfx.shapeRenderer
        gameShapeRenderer.begin(ShapeRenderer.ShapeType.Line)
        gameShapeRenderer.color = Color.BLUE

        scene.items.filterIsInstance<CollisionEntity>().forEach { entity ->
            val position = entity.base.position
            val buffer = entity.base.size.copy().scl(0.5f)
            gameShapeRenderer.rect((position - buffer).dw(), entity.base.size.dw())
        }

        gameShapeRenderer.end()
    }

    private fun logic() {
        // The icon list is refiltered every frame from the search text.
        iconSelector.items = query(textureStore.textures, textureSearchInputField.text)

        sceneItemsList.options = scene.areaEntities(entityTypeSelector.selectedOption())
        inputHandler.sceneSelected = selectedEntity

        // With no icon selected, a left or right click inside the scene picks an entity of the
        // current type, and the current list selection is passed along to the selector.
        if (iconSelector.selected == null && isInsideScene() && (leftClick() || rightClick())) {
            sceneItemsList.select(sceneEntitySelector.select(entityTypeSelector.selectedOption(), sceneItemsList.selected))
        }
        selectedEntity = sceneItemsList.selected

        if (iconSelector.justClicked()) selectedEntity = null // deselect

        uiComponents.forEach { it.update() }
        if (entityTypeSelector.selectedOption() == EntityType.GRAPHICS)
            uiComponentGraphicEntity.forEach { it.update() }

        (selectedEntity as? GraphicEntity)?.let { areaEntityEditor.update(it) }
        userInput(selectedEntity)
    }

    private fun userInput(selectedEntity: AreaEntity?) {
        if (findTextureSelected()) {
            // When focus is being gained, every other field is deselected first, so at most one
            // field holds focus after the toggle.
            if (!textureSearchInputField.selected) inputHandler.inputFields.forEach { it.selected = false }
            textureSearchInputField.selected = !textureSearchInputField.selected
        }
        if (selectedIconPlacedInScene()) addSelectedIconToScene(iconSelector.selected)
        // Setting clicked lets nextState handle the hotkey exactly as a button click.
        if (runButtonHotkeyPressed()) runButton.clicked = true

        if (toggleBoundingBox()) displayBoundingBoxCheckbox.checked = !displayBoundingBoxCheckbox.checked

        if (saveKeyPressed()) {
            if (!filenameInputField.selected) inputHandler.inputFields.forEach { it.selected = false }
            filenameInputField.selected = !filenameInputField.selected
        }
        // Saving happens on a button click, or on Enter while either save field has focus; both
        // fields lose focus first.
        if (saveButton.clicked || ((filenameInputField.selected || tagInputField.selected) && enterClick())) {
            filenameInputField.selected = false
            tagInputField.selected = false
            areaResource.save(scene, filenameInputField.text, tagInputField.text.split(","))
        }

        // The else-if stops Tab from moving focus and then moving it straight back within the same
        // frame.
        if (tabClicked() && filenameInputField.selected) {
            filenameInputField.selected = false
            tagInputField.selected = true
        } else if (tabClicked() && tagInputField.selected) {
            filenameInputField.selected = true
            tagInputField.selected = false
        }

        if (loadKeyPressed())
            loadButton.clicked = true

        if (addCollisionEntityPressed())
            addCollisionEntity()

        if (nextEntityType()) {
            // Wraps around to the first type. For example, with two options index 1 becomes 0.
            entityTypeSelector.selected = (entityTypeSelector.selected + 1) % entityTypeSelector.options.size
        }

        // Delete and duplicate act only while an entity is selected, which makes the non-null
        // assertions hold.
        if (hasSelectedEntity()) {
            if (deleteKeyPressed()) removeEntity(selectedEntity!!)
            if (duplicateKeyPressed()) duplicateEntity(selectedEntity!!)
        }
    }

    /**
     * Converts each stored entity by its subtype; collision entities are bound to this editor's
     * world.
     */
    private fun dataEntitesToEntity(entities: List<AreaEntityData>): List<AreaEntity> =
        entities.map {
            when (it) {
                is GraphicEntityData -> it.toGraphicalEntity()
                is CollisionEntityData -> it.toCollisionEntity(world)
            }
        }

    /**
     * If load returns null nothing changes; otherwise the scene contents and both text fields are
     * replaced.
     */
    private fun loadFromFile(file: String) {
        val data = areaResource.load("Simple Scene")
        data?.let {
            val areaEntities = dataEntitesToEntity(data.entities)
            scene.load(areaEntities)
            tagInputField.text = data.tags.joinToString(",")
            filenameInputField.text = data.name
        }
    }

    /**
     * Adds a 0.5 by 0.5 collision box at the scaled pointer position, which drawCollisionBoxes
     * treats as its center.
     */
    private fun addCollisionEntity() {
        val size = x(.5f, .5f)
        val position = scaledPointer() // centered on the pointer
        scene.add(CollisionEntity(world, BaseEntityData(position, size, true)))
    }

    /**
     * Requires the left control key held and F newly pressed in this frame.
     */
    private fun findTextureSelected(): Boolean =
        Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) && Gdx.input.isKeyJustPressed(Input.Keys.F)

    private fun selectedIconPlacedInScene(): Boolean =
        iconSelector.selected != null && leftClick() && isInsideScene()

    private fun hasSelectedEntity(): Boolean = selectedEntity != null

    private fun deleteKeyPressed(): Boolean = Gdx.input.isKeyJustPressed(Input.Keys.FORWARD_DEL)

    /**
     * Checks CONTROL_LEFT directly, while the save, load, type and bounding-box shortcuts use
     * controlDown().
     */
    private fun runButtonHotkeyPressed(): Boolean =
        Gdx.input.isKeyJustPressed(Input.Keys.R) && Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)

    private fun newButtonHotkeyPressed(): Boolean =
        Gdx.input.isKeyJustPressed(Input.Keys.N) && Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)

    private fun duplicateKeyPressed(): Boolean = Gdx.input.isKeyJustPressed(Input.Keys.D)
    private fun saveKeyPressed(): Boolean = controlDown() && Gdx.input.isKeyJustPressed(Input.Keys.S)
    private fun loadKeyPressed(): Boolean = controlDown() && Gdx.input.isKeyJustPressed(Input.Keys.L)
    /**
     * The A shortcut only adds a box while COLLISION is the selected type.
     */
    private fun addCollisionEntityPressed(): Boolean = entityTypeSelector.selectedOption() == EntityType.COLLISION && Gdx.input.isKeyJustPressed(Input.Keys.A)
    private fun nextEntityType(): Boolean = controlDown() && Gdx.input.isKeyJustPressed(Input.Keys.T)
    private fun toggleBoundingBox(): Boolean = controlDown() && Gdx.input.isKeyJustPressed(Input.Keys.B)
    private fun tabClicked(): Boolean = Gdx.input.isKeyJustPressed(Input.Keys.TAB)

    /**
     * The size is the texture's pixel size divided by 120 and then multiplied by defaultScale. For
     * example, a 240 by 120 texture at scale 2 becomes (4,2). Textures tagged BACKGROUND go to
     * layer -5 and all others to layer 0.
     */
    private fun addSelectedIconToScene(selected: TextureMetaStore.TextureMeta?) {
        if (selected == null) return
        val mouse = scaledPointer()
        val (sx, sy) = Vector2(
            selected.textureSize.first.toFloat() / 120f,
            selected.textureSize.second.toFloat() / 120f
        ).scl(defaultScale)
        val layer = if (selected.tags.any { it == Tag.BACKGROUND }) -5 else 0
        // The base data and the graphic data get the same pointer position and size.
        val entity = GraphicEntity(
            BaseEntityData(mouse, x(sx, sy), true),
            selected,
            GraphicEntityData(
                name = selected.name,
                position = mouse,
                size = x(sx, sy),
                layer = layer,
                opacity = 1f,
                shadow = false,
                shadowOpacity = 0.5f,
                shadowSize = 0.5f,
                shadowOffset = x(0f, 0f),
                boundingBox = true,
            )
        )
        scene.add(entity)
    }

    /**
     * Clearing the list selection makes selectedEntity null on the next logic pass.
     */
    private fun removeEntity(entity: AreaEntity) {
        scene.remove(entity)
        sceneItemsList.selected = null
    }

    /**
     * Collision copies are bound to the editor's world, and the copy is added to the scene like a
     * newly placed entity.
     */
    private fun duplicateEntity(entity: AreaEntity) {
        val new = when (entity) {
            is GraphicEntity -> entity.deepCopy(true)
            is CollisionEntity -> entity.deepCopy(true, world)
        }

        scene.add(new)
    }

    /**
     * Passes false, and for collision entities it uses the world of the receiver itself, because
     * this refers to the smart-cast entity.
     */
    private fun AreaEntity.deepCopy(): AreaEntity = when (this) {
        is GraphicEntity -> this.deepCopy(false)
        is CollisionEntity -> this.deepCopy(false, this.world)
    }

    /**
     * Position and size come from base rather than data, so the saved values follow the entity's
     * current base. Graphic entities store the texture by gfx.name.
     */
    private fun AreaEntity.toDataEntity(): AreaEntityData = when (this) {
        is GraphicEntity -> GraphicEntityData(
            base.id,
            gfx.name,
            base.position,
            base.size,
            data.layer,
            data.opacity,
            data.shadow,
            data.shadowOpacity,
            data.shadowSize,
            data.shadowOffset,
            data.boundingBox,
        )
        is CollisionEntity -> CollisionEntityData(
            base.id,
            base.position,
            base.size,
            base.boundingBox,
        )
    }

}
